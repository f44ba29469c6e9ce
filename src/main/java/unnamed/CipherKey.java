package unnamed;

/**
 * Key handed to a Transform.
 */
public interface CipherKey {
}
