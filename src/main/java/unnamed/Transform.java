package unnamed;

/**
 * Block transform: configured once with a direction and a key,
 * then processes data block by block.
 */
public interface Transform
{
    /**
     * Configures the transform to work with either encrypted
     * or decrypted data; must be called before use.
     * @param encrypt If <code>true</code> the transform encrypts,
     *         if <code>false</code> it decrypts.
     * @param key the key to be used.
     */
    void configure(boolean encrypt, CipherKey key);
    

    /**
     * Process a single block of data, putting the result in
     * the provided byte array.
     * @param inputBuf the data to process.
     * @param inputOffset the offset within the buffer of the first
     *          byte to process.
     * @param outputBuf the buffer to put the results in.
     * @param outputOffset the position within the buffer to place
     *          the first resulting byte.
     * @return the number of bytes written to the output array.
     */
    public int processBlock(
                            byte[] inputBuf,
                            int inputOffset,
                            byte[] outputBuf,
                            int outputOffset);

    /**
     * Returns the size of the block of data processed by
     * {@link #processBlock processBlock()}.
     * @return the size of a block of data.
     */
    public int getBlockSize();

    /**
     * Resets the transform, allowing a new message or block
     * to be processed.
     */
    public void reset();
}
