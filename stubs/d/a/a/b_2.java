// Stand-in for multitype's ClassLinker under its other name: picks a binder class from the item alone, handing on to the served me.drakeet.multitype 3.4.4.
package d.a.a;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;

public interface b_2<T> extends ClassLinker<T> {

    Class<? extends d_2<T, ?>> a(T item);

    @Override
    default Class<? extends ItemViewBinder<T, ?>> index(int position, T item) {
        return a(item);
    }
}
