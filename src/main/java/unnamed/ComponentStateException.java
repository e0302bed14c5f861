/*
 * Checked exception for component state changes, with an optional underlying cause.
 */
package unnamed;

public class ComponentStateException extends Exception{
    public ComponentStateException(String text){
        super(text);
    }
    public ComponentStateException(String text, Exception e){
        super(text,e);
    }
}
