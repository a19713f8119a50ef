/*
 * Command contract: implementers perform their whole action in execute().
 */
package valnorel;

public interface Action2
{
    void execute();
}
