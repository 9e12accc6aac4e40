/*
 * Keeps a list of items both in memory and as one serialized file, so queued hits survive a
 * restart. The constructor reloads the file, and every change rewrites it whole. The public
 * methods are synchronized on the queue, and they are the only callers of save.
 */
package app.push.connection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.push.core.util.Logger;

/**
 * A queue kept in a file, holding at most maxSize items (the oldest go first).
 */
public class BoundedFileQueue<T> {
    /** A tags / impressions batch is out and not answered yet. */
    public static boolean tagsPending;
    public static boolean impressionsPending;

    public final File file;
    public final int maxSize;
    private final ArrayList<T> items;

    @SuppressWarnings("unchecked")
    public BoundedFileQueue(File file, int maxSize) {
        this.file = file;
        this.maxSize = maxSize;
        ArrayList<T> stored = new ArrayList<>();
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // An unreadable or foreign file leaves the queue empty. The items must be
                // Serializable for both reading and writing to work.
                stored = (ArrayList<T>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                Logger.w(HitSenderConfig.TAG, "Unreadable queue file: " + e);
            }
        }
        items = stored;
    }

    public synchronized int size() {
        return items.size();
    }

    public synchronized void addAll(Collection<T> added) {
        items.addAll(added);
        while (items.size() > maxSize) items.remove(0);
        save();
    }

    public synchronized List<T> pollAll() {
        // The copy outlives the clear, and the file is emptied too, so a batch that fails to send
        // has to be put back with addAll.
        List<T> all = new ArrayList<>(items);
        items.clear();
        save();
        return all;
    }

    private void save() {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // A failed write is only logged, and the in-memory list stays as it is.
            out.writeObject(items);
        } catch (IOException e) {
            Logger.w(HitSenderConfig.TAG, "Queue file not written: " + e);
        }
    }
}
