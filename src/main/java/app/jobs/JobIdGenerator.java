/*
 * Hands out integer job ids from a shared counter and offers a null-tolerant string hash.
 */
package app.jobs;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class JobIdGenerator {

    public static final AtomicInteger counter = new AtomicInteger(-1);

    /**
     * The counter starts at -1, so the first call draws a value below 30000 from Random and lifts
     * anything below 10000 by 10000. That keeps it in 10000–29999; it is stored and returned.
     * Later calls see a positive counter and return the next integer, e.g. 15000 then 15001.
     */
    public static synchronized int nextId() {
        if (counter.get() > 0) {
            return counter.incrementAndGet();
        }

        Random random = new Random(Integer.MAX_VALUE);
        int value = random.nextInt(30000);
        if (value < 0) {
            value = value * -1;
        }

        if (value < 10000) {
            value = (int) (value + 10000L);
        }

        counter.set(value);

        return counter.get();
    }

    public static int safeHashCode(String str) {
        if (str == null) {
            return 0;
        }
        return str.hashCode();
    }
}
