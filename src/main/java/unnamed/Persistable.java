package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contract for objects that write themselves to a DataOutputStream and can report whether they
 * changed.
 */
public interface Persistable {

	/** Writes the object properties to output stream passed. */
	void write(DataOutputStream os) throws IOException;

	/** Evaluates whether or not object was modified. */
	boolean isModified();
}
