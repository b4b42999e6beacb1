// Stand-in for multitype's ItemViewBinder under its other name, with one-letter methods handing on to the served me.drakeet.multitype 3.4.4.
package d.a.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import me.drakeet.multitype.ItemViewBinder;

public abstract class d_2<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    protected abstract void a(VH holder, T item);

    protected abstract VH b(LayoutInflater inflater, ViewGroup parent);

    @Override
    protected VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return b(inflater, parent);
    }

    @Override
    protected void onBindViewHolder(VH holder, T item) {
        a(holder, item);
    }
}
