package com.stfalcon.frescoimageviewer.a;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter that recycles its view holders per view type.
 */
public abstract class a_2<VH extends b_2> extends PagerAdapter {
  public static boolean a = false;

  private final static String c = "a";
  /**
   * Bundle key for the saved states. saveState and restoreState must use the same key.
   */
  private final static String b = a_2.c;

  /**
   * One holder pool per view type returned by f().
   */
  private SparseArray<a_3> d = new SparseArray<>();
  /**
   * Saved states keyed by e(position). They outlive the holders and are reapplied in
   * instantiateItem.
   */
  private SparseArray<Parcelable> e = new SparseArray<>();


  /**
   * Return the total number of items held by the adapter.
   */
  public abstract int c();


  /**
   * Returns the view type of the item at position, used to pick a pool of holders.
   * The default returns 0.
   */
  public int f(int position) {
    return 0;
  }


  /**
   * Returns the key under which the state of the item at position is saved.
   * The default returns the position itself.
   */
  public int e(int position) {
    return position;
  }


  /**
   * Create a new holder for the given view type.
   */
  public abstract VH c(ViewGroup parent, int viewType);

  /**
   * Bind the item at position to the given holder.
   */
  public abstract void a(VH viewHolder, int position);


  @Override
  public int getItemPosition(Object object) {
    // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of keeping
    // current ones.
    return POSITION_NONE;
  }


  @Override
  public boolean isViewFromObject(View view, Object object) {
    return object instanceof b_2 && ((b_2) object).b == view;
  }


  @Override
  public int getCount() {
    return this.c();
  }


  @Override
  public Parcelable saveState() {
    Bundle bundle = new Bundle();

    // only attached holders have content whose state needs saving
    for (b_2 holder : d()) {
      // Entries for items not collected here keep whatever state was saved for them earlier.
      this.e.put(this.e(holder.d), holder.b());
    }

    bundle.putSparseParcelableArray(a_2.b, e);

    return bundle;
  }


  @Override
  public void restoreState(Parcelable parcelable, ClassLoader loader) {
    SparseArray<Parcelable> savedStates = null;

    if (parcelable instanceof Bundle) {
      ((Bundle)parcelable).setClassLoader(loader);

      if (((Bundle)parcelable).containsKey(a_2.b)) {
        savedStates = ((Bundle)parcelable).getSparseParcelableArray(a_2.b);
      }

      // A Bundle without the key resets the states to empty. A non-Bundle parcel leaves the
      // current states untouched.
      if (savedStates == null) {
        savedStates = new SparseArray<>();
      }

      this.e = savedStates;
    }

    super.restoreState(parcelable, loader);
  }


  @Override
  public Object instantiateItem(ViewGroup parent, int position) {
    int viewType = this.f(position);

    a_3 pool = d.get(viewType);

    // Pools are created lazily, on the first position of each view type.
    if (d.get(viewType) == null) {
      pool = new a_3(this);
      d.put(viewType, pool);
    }

    // The cast holds because every holder in a pool comes from c(parent, viewType).
    VH holder = (VH) pool.a(parent, viewType);

    holder.a(parent, position);

    // binding view to its holder
    this.a((VH)holder, position);

    // restore holder's state by saved state
    holder.a(this.e.get(this.e(position)));

    return holder;
  }


  @Override
  public void destroyItem(ViewGroup parent, int position, Object object) {
    // Objects this adapter did not create are ignored.
    if (!(object instanceof b_2)) {
      return;
    }

    b_2 holder = (b_2)object;

    holder.a(parent);
  }


  /**
   * Gathers holders whose c field is set, from every pool, in view-type key order.
   */
  private List<b_2> d() {
    List<b_2> holders = new ArrayList<>();
    int count = this.d.size();

    for (int i = 0; i < count; ++i) {
      a_3 pool = this.d.get(this.d.keyAt(i));

      for (b_2 holder : pool.b) {
        if (holder.c) {
          holders.add(holder);
        }
      }
    }

    return holders;
  }


  private static class a_3 {
    private final a_2 a;
    private final List<b_2> b;

    a_3(a_2 adapter) {
      this.a = adapter;
      this.b = new ArrayList<>();
    }

    // reuses a detached holder, or creates a new one when all are attached
    b_2 a(ViewGroup parent, int viewType) {
      // Holders are never removed from a pool, so a pool only grows.
      for (int i = 0, count = this.b.size(); i < count; ++i) {
        b_2 viewHolder = this.b.get(i);

        if (!viewHolder.c) {
          return viewHolder;
        }
      }

      b_2 viewHolder = this.a.c(parent, viewType);

      this.b.add(viewHolder);

      return viewHolder;
    }
  }
}
