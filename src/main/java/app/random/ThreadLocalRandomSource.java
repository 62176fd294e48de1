/*
 * Supplies the calling thread's ThreadLocalRandom, which needs no locking but should stay on that
 * thread.
 */
package app.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.randombase.RandomSource;

public final class ThreadLocalRandomSource extends RandomSource {

    @Override
    public Random getRandom() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        return current;
    }
}
