package unnamed;

/**
 * One round over the words of a shared CipherState.
 */
interface RoundFunction {
    void apply(byte[] input, byte[] output);
}
