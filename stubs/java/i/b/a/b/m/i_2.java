package i.b.a.b.m;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Stand-in for Play services' TaskExecutors (renamed): a = MAIN_THREAD.
 */
public class i_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);
}
