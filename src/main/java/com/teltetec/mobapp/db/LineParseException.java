package com.teltetec.mobapp.db;

public class LineParseException extends Exception {
    private int lineNumber;

    public LineParseException(int lineNumber, String msg) {
        super(msg);
        this.lineNumber = lineNumber;
    }

    public LineParseException(int lineNumber, String msg, Exception inner) {
        super(msg, inner);
        this.lineNumber = lineNumber;
    }

    @Override
    public String getMessage() {
        return "error on line " + lineNumber + ": " + super.getMessage();
    }
}
