/*
 * Abstract base whose subclasses implement execute, receiving their arguments as an Object array.
 */
package com.teltetec.pigs.sync.entities;

public abstract class Task {

    public abstract void execute(Object[] args);

}
