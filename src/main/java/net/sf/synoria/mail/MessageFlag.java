package net.sf.synoria.mail;

/**
 * Flag possible values.
 * <ul>
 * <li>{@link #Seen seen}</li>
 * <li>{@link #Deleted deleted}</li>
 * <li>{@link #Fetching fetching}</li>
 * <li>{@link #Fetched fetched}</li>
 * </ul>
 * 
 */
public enum MessageFlag {
    /**
     * Deleted, Fetching and Fetched are not mail protocol flags; they track local processing
     * state.
     */
    Seen, Deleted, Fetching, Fetched;
}
