/*
 * An IllegalStateException that carries an int id beside its message, so callers can tell causes
 * apart by number. ID_SD_UNAVAILABLE is the one id defined here.
 */
package cn.elrimex.utils;

public class LogicException extends IllegalStateException {
    public static final int ID_SD_UNAVAILABLE = 1;
    private int id;
    private String message;

    public LogicException(int id,String message){
        super(message);
        this.id = id;
        this.message = message;
    }

    public int getID(){
        return id;
    }

    @Override
    public String getMessage(){
        return message;
    }
}
