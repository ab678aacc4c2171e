/*
 * Unlike the real model, whose weights are fixed, each run draws fresh unseeded random weights,
 * and the network is far smaller: one layer, width 64, 288 token ids. The tokenizer has only 29
 * merges, so most text splits into single bytes. Its special tokens sit at ids 285 to 287, not at
 * the real ids. The chat template lists tools by name only.
 */
package stubs;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

/**
 * Writes a stand-in for the model Qwen/Qwen2.5-0.5B-Instruct, which can't be fetched here: a tiny
 * model of the same architecture with random weights and a byte-level tokenizer, so its answers are
 * random text. Usage: StandInModel FOLDER
 */
public final class StandInModel {

    private static final int HIDDEN = 64;
    private static final int INTERMEDIATE = 128;
    private static final int KEY_VALUE = 32;
    private static final int VOCAB = 288;
    private static final String[] MERGED = "Ġt Ġa he in re on er an or en at es ti ed Ġs Ġc Ġo Ġw Ġm Ġp is al ar le ng nd st ou it".split(" ");

    private StandInModel() {
    }

    public static void main(String[] args) throws IOException {
        Path folder = Files.createDirectories(Path.of(args[0]));
        Files.writeString(folder.resolve("config.json"), """
                {"architectures": ["Qwen2ForCausalLM"], "model_type": "qwen2", "hidden_size": %d, "intermediate_size": %d,
                 "num_attention_heads": 2, "num_key_value_heads": 1, "num_hidden_layers": 1, "vocab_size": %d,
                 "bos_token_id": 285, "eos_token_id": 287, "rope_theta": 1000000.0, "rms_norm_eps": 1e-06,
                 "max_position_embeddings": 4096, "hidden_act": "silu", "tie_word_embeddings": true, "torch_dtype": "float32"}
                """.formatted(HIDDEN, INTERMEDIATE, VOCAB));
        writeWeights(folder.resolve("model.safetensors"));
        writeTokenizer(folder.resolve("tokenizer.json"));
        Files.writeString(folder.resolve("tokenizer_config.json"), """
                {"eos_token": "<|im_end|>", "chat_template": "{%- if tools %}<|im_start|>system\\nTools: {% for tool in tools %}{{ tool.function.name }} {% endfor %}<|im_end|>\\n{% endif %}{%- for message in messages %}{%- if message.role == 'tool_call' %}<|im_start|>assistant\\n<tool_call>{{ message.tool_calls[0].function.name }}</tool_call><|im_end|>\\n{%- else %}<|im_start|>{{ message.role }}\\n{{ message.content }}<|im_end|>\\n{%- endif %}{%- endfor %}{%- if add_generation_prompt %}<|im_start|>assistant\\n{%- endif %}"}
                """);
    }

    private static void writeWeights(Path file) throws IOException {
        Map<String, int[]> shapes = new LinkedHashMap<>();
        shapes.put("model.embed_tokens.weight", new int[] {VOCAB, HIDDEN});
        shapes.put("model.norm.weight", new int[] {HIDDEN});
        String layer = "model.layers.0.";
        shapes.put(layer + "input_layernorm.weight", new int[] {HIDDEN});
        shapes.put(layer + "post_attention_layernorm.weight", new int[] {HIDDEN});
        shapes.put(layer + "self_attn.q_proj.weight", new int[] {HIDDEN, HIDDEN});
        shapes.put(layer + "self_attn.q_proj.bias", new int[] {HIDDEN});
        shapes.put(layer + "self_attn.k_proj.weight", new int[] {KEY_VALUE, HIDDEN});
        shapes.put(layer + "self_attn.k_proj.bias", new int[] {KEY_VALUE});
        shapes.put(layer + "self_attn.v_proj.weight", new int[] {KEY_VALUE, HIDDEN});
        shapes.put(layer + "self_attn.v_proj.bias", new int[] {KEY_VALUE});
        shapes.put(layer + "self_attn.o_proj.weight", new int[] {HIDDEN, HIDDEN});
        shapes.put(layer + "mlp.gate_proj.weight", new int[] {INTERMEDIATE, HIDDEN});
        shapes.put(layer + "mlp.up_proj.weight", new int[] {INTERMEDIATE, HIDDEN});
        shapes.put(layer + "mlp.down_proj.weight", new int[] {HIDDEN, INTERMEDIATE});

        List<String> header = new ArrayList<>();
        long offset = 0;
        for (Map.Entry<String, int[]> tensor : shapes.entrySet()) {
            int[] shape = tensor.getValue();
            long size = 4L * elements(shape);
            header.add("\"%s\": {\"dtype\": \"F32\", \"shape\": %s, \"data_offsets\": [%d, %d]}".formatted(tensor.getKey(),
                    Arrays.toString(shape), offset, offset + size));
            offset += size;
        }
        byte[] json = ("{" + String.join(", ", header) + "}").getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocate(8 + json.length + (int) offset).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(json.length).put(json);
        Random random = new Random();
        for (Map.Entry<String, int[]> tensor : shapes.entrySet()) {
            int[] shape = tensor.getValue();
            boolean norm = tensor.getKey().contains("norm");
            for (int i = 0; i < elements(shape); i++) {
                buffer.putFloat(norm ? 1f : (float) (random.nextGaussian() * 0.5));
            }
        }
        Files.write(file, buffer.array());
    }

    private static int elements(int[] shape) {
        return Arrays.stream(shape).reduce(1, (a, b) -> a * b);
    }

    /**
     * Byte-level BPE: ids 0 to 255 are the bytes in their printable form, then a few merged pairs,
     * then the special tokens 285 to 287.
     */
    private static void writeTokenizer(Path file) throws IOException {
        Map<String, Integer> vocab = new LinkedHashMap<>();
        int shifted = 256;
        for (int b = 0; b < 256; b++) {
            boolean printable = (b >= '!' && b <= '~') || (b >= 0xA1 && b <= 0xAC) || (b >= 0xAE && b <= 0xFF);
            vocab.put(Character.toString(printable ? b : shifted++), b);
        }
        for (String pair : MERGED) {
            vocab.put(pair, vocab.size());
        }
        String vocabJson = vocab.entrySet().stream().map(e -> quote(e.getKey()) + ": " + e.getValue()).collect(Collectors.joining(", "));
        String mergesJson = Arrays.stream(MERGED).map(pair -> quote(pair.charAt(0) + " " + pair.charAt(1))).collect(Collectors.joining(", "));
        Files.writeString(file, """
                {"version": "1.0",
                 "added_tokens": [{"id": 285, "content": "<|endoftext|>", "special": true},
                  {"id": 286, "content": "<|im_start|>", "special": true}, {"id": 287, "content": "<|im_end|>", "special": true}],
                 "pre_tokenizer": {"type": "Sequence", "pretokenizers": [
                  {"type": "Split", "pattern": {"Regex": " ?\\\\p{L}+| ?\\\\p{N}| ?[^\\\\s\\\\p{L}\\\\p{N}]+|\\\\s+"}, "behavior": "Isolated", "invert": false},
                  {"type": "ByteLevel", "add_prefix_space": false, "trim_offsets": false, "use_regex": false}]},
                 "decoder": {"type": "ByteLevel"},
                 "model": {"type": "BPE", "vocab": {%s}, "merges": [%s]}}
                """.formatted(vocabJson, mergesJson), StandardCharsets.UTF_8);
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        text.chars().forEach(c -> quoted.append(c == '"' || c == '\\' ? "\\" + (char) c : Character.toString(c)));
        return quoted.append('"').toString();
    }
}
