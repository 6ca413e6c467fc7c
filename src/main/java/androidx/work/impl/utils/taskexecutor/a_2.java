/*
 * Declares an Executor that also answers one boolean query, J0.
 */
package androidx.work.impl.utils.taskexecutor;

import java.util.concurrent.Executor;

public interface a_2 extends Executor {

    boolean J0();
}
