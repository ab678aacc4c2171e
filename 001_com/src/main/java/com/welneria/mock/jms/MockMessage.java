package com.welneria.mock.jms;

/**
 * A simulated JMS message, handed to the JMS handler.
 */
public class MockMessage {
}
