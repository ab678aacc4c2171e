#!/usr/bin/env bash
# Runs a main class of 003_ralrovel (ralrovel.LLMDemo or ralrovel.ModelInstaller) against the stand-ins:
# prepares and starts the arXiv replacement and the stand-in model hub, which jdk.net.hosts.file and a
# self-signed certificate make the JVM reach as huggingface.co, and stops them afterwards.
# The user.home and temporary folder of the run lie under 003_ralrovel/target/run. Needs a build first.
set -euo pipefail
cd "$(dirname "$0")/.."
run=003_ralrovel/target/run
java="$JAVA_HOME/bin/java"
mkdir -p "$run/tmp"
if [ ! -f "$run/trust.p12" ]; then
    "$JAVA_HOME/bin/keytool" -genkeypair -alias hub -keyalg RSA -dname CN=huggingface.co -ext SAN=dns:huggingface.co \
        -validity 30 -storetype PKCS12 -keystore "$run/hub.p12" -storepass changeit
    "$JAVA_HOME/bin/keytool" -exportcert -alias hub -keystore "$run/hub.p12" -storepass changeit -file "$run/hub.crt"
    "$JAVA_HOME/bin/keytool" -importcert -noprompt -alias hub -file "$run/hub.crt" -storetype PKCS12 -keystore "$run/trust.p12" -storepass changeit
fi
[ -f "$run/hub/Qwen/Qwen2.5-0.5B-Instruct/config.json" ] || "$java" -cp stubs/target/classes stubs.StandInModel "$run/hub/Qwen/Qwen2.5-0.5B-Instruct"
echo "127.0.0.1 huggingface.co" > "$run/hosts"

"$java" -cp stubs/target/classes -Djavax.net.ssl.keyStore="$run/hub.p12" -Djavax.net.ssl.keyStorePassword=changeit stubs.StandInHub "$run/hub" &
hub=$!
"$java" -cp stubs/target/classes stubs.ArxivServer 8089 &
arxiv=$!
trap 'kill $hub $arxiv' EXIT
sleep 1

"$java" --add-modules jdk.incubator.vector -Duser.home="$run/home" -Djava.io.tmpdir="$run/tmp" \
    -Djdk.net.hosts.file="$run/hosts" -Djavax.net.ssl.trustStore="$run/trust.p12" -Djavax.net.ssl.trustStorePassword=changeit \
    -Dralrovel.arxiv.url=http://127.0.0.1:8089/api/query \
    -cp 003_ralrovel/target/classes:$(cat 003_ralrovel/target/classpath.txt) "$@"
