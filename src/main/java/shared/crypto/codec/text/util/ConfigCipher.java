package shared.crypto.codec.text.util;

/**
 * Stand-in for the SDK's config cipher: this build has no decoder for the ciphered remote config,
 * so every config is unreadable and the SDK uses its fallback domains and all event types.
 */
public final class ConfigCipher {
    private ConfigCipher() {
    }

    public static String decrypt(String key, String cipherText) throws Exception {
        throw new UnsupportedOperationException("no config decoder in this build");
    }
}
