/*
 * Shared item storage for RecyclerView adapters: a linked list in which a null at index 0 marks a
 * header row, plus a reload listener and an item listener for subclasses. Size, clear and adding
 * go through one private lock, and adding skips items already present by equals.
 */
package app.list;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.telraren.eitvplay.EitvApplication;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import app.callbacks.Reloadable;
import app.callbacks.SliderListener;

// Base abstract class for adapters
public abstract class BaseListAdapter extends RecyclerView.Adapter implements Serializable {
    /**
     * Guards items in getSize, clear, addAll and addUnique; addHeader does not take it.
     */
    private final Object lock = new Object();
    public LinkedList<Object> items;
    public Reloadable listener;
    LayoutInflater inflater;
    SliderListener itemListener;


    BaseListAdapter() {
        inflater = LayoutInflater.from(EitvApplication.getApplicationInstance());
        items = new LinkedList<>();
    }

    /**
     * Puts a null placeholder at index 0 unless one is already first, e.g. [a, b] becomes [null,
     * a, b] and a second call leaves it unchanged.
     */
    public void addHeader() {
        if (items != null) {
            if (items.size() > 0) {
                if (items.getFirst() != null) {
                    items.add(0, null);
                }
            } else {
                items.add(0, null);
            }
        }
    }

    public int getSize() {
        synchronized (lock) {
            return items.size();
        }
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    public void setListener(Reloadable listener) {
        this.listener = listener;
    }

    public void setItemListener(SliderListener listener) {
        this.itemListener = listener;
    }

    public void addAll(List<? extends Object> items) {
        synchronized (lock) {
            for (Object item : items) {
                addUnique(item);
            }
        }
    }

    public void addUnique(Object o)
    {
        synchronized(lock) { if (!items.contains(o)) { items.add(o); } }
    }
}
