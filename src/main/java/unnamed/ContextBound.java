package unnamed;

/**
 * Marks an object that is bound to a Context (the web page's script bridge).
 */
public interface ContextBound {
}
