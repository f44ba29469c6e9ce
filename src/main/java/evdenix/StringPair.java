package evdenix;

//
// class StringPair
//
// Holds a pair of strings
//
final public class StringPair {
    
    // Constructors
    public StringPair() {
    }
    /**
     * The fields are public; the no-argument constructor leaves both null.
     */
    public StringPair(String k, String v) {
          key = k;
          value = v;        
    }
    // Data
    public String key;
    public String value;
}
