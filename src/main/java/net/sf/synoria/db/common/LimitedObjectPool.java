/*
 * Pools up to 20 objects of a subclass-defined type, holding idle ones through soft references so
 * the garbage collector may reclaim them. get takes an idle object, or creates one while fewer
 * than 20 exist, or else waits until release adds one back.
 */
package net.sf.synoria.db.common;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public abstract class LimitedObjectPool<T> {

    private final List<SoftReference<T>> pool = new ArrayList<SoftReference<T>>();
    private final static int MAX_COUNT = 20;
    /**
     * Objects created and not yet found cleared; remove lowers it for each reclaimed reference,
     * which frees room to create again.
     */
    private int count = 0;

    public synchronized int getPoolSize() {
        return pool.size();
    }
    
    public synchronized int getObjectCount() {
        return count;
    }

    public T get() throws InterruptedException {
        return waitFor();
    }

    private T remove() {
        while (pool.size() > 0) {
            T obj = pool.remove(pool.size() - 1).get();
            if (obj != null) {
                return obj;
            } else {
                count--;
            }
        }

        return null;
    }

    public void release(T obj) {
        synchronized (pool) {
            pool.add(new SoftReference<T>(obj));
            pool.notify();
        }
    }

    public T waitFor() throws InterruptedException {
        synchronized (pool) {
            T obj = remove();
            if (obj != null) {
                return obj;
            } else {
                // createObject runs while the pool lock is held, so other callers of get wait for
                // it to finish.
                if (count < MAX_COUNT) return create();
                // Loops because a woken thread may find the pool empty again, or room freed by a
                // cleared reference.
                while (true) {
                    pool.wait();
                    obj = remove();
                    if (obj != null) return obj;
                    if (count < MAX_COUNT) return create();
                }
            }
        }
    }

    protected abstract T createObject();

    private T create() {
        T obj = createObject();
        count++;
        return obj;
    }

}
