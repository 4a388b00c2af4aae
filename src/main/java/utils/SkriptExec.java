package utils;

import java.io.IOException;

/**
 * This is a simple abstraction with no other function
 * than to run a script and to display warnings.
 */
public class SkriptExec{
    /**
     * Executes the script <I>command </I>. If <I>waitForExit </I> is true, then
     * <I>executeScript </I> waits until the program given under <I>command </I>
     * has terminated.
     * This method will issue warning messages if a user script did not return 0.
     * @param command Path and command of the script, followed by its arguments,
     * one element each.
     * @param waitForExit If true, the method will wait for until the user 
     * program has terminated.
     * @return the errorcode of the program given in <I>command </I>, 0 on success,
     * -2 if it could not be started, -3 if waiting was interrupted, -9 if
     * it was not waited for.
     */
    public static int executeScript(String[] command, boolean waitForExit){
        Process pro = null;
        // The error code from the called program.
        // -9 means that the status is unknown because it was not waited for.
        int prostatus = -9;
        try{
            // The output of the script is not read, so it is discarded
            // rather than left to fill a pipe and stop the script.
            pro = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            // Note that no shell is started.
            // waitFor() returns the exit value of the executed command.
            if (waitForExit)
                prostatus = pro.waitFor();
        }catch(IOException e){
            prostatus = -2;
            System.err.println(e);
        }catch(InterruptedException e){
                System.err.println(e);
                prostatus = -3;
        }
        if (waitForExit){
            if (prostatus != 0)
                System.err.println(new StringBuffer("Failed to execute script: ")
                    .append(String.join(" ", command))
                    .append("\nStatus: ")
                    .append(prostatus)
                    .toString());
        }
        else{
            if (prostatus != -9)
                System.err.println(new StringBuffer("Failed to execute script: ")
                    .append(String.join(" ", command))
                    .append("\nStatus: ")
                    .append(prostatus)
                    .toString());
        
        }
        return prostatus;
    }
}
