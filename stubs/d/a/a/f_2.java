// Stand-in for multitype's MultiTypeAdapter under its other name, with one-letter methods handing on to the served me.drakeet.multitype 3.4.4.
package d.a.a;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.OneToManyEndpoint;
import me.drakeet.multitype.OneToManyFlow;

public class f_2 extends MultiTypeAdapter {

    public <T> Flow<T> a(Class<? extends T> clazz) {
        return new Flow<>(register(clazz));
    }

    public void a(List<?> items) {
        setItems(items);
        notifyDataSetChanged();
    }

    public static class Flow<T> {
        private final OneToManyFlow<T> flow;

        Flow(OneToManyFlow<T> flow) {
            this.flow = flow;
        }

        @SafeVarargs
        public final Endpoint<T> a(d_2<T, ?>... binders) {
            return new Endpoint<>(flow.to(binders));
        }
    }

    public static class Endpoint<T> {
        private final OneToManyEndpoint<T> endpoint;

        Endpoint(OneToManyEndpoint<T> endpoint) {
            this.endpoint = endpoint;
        }

        public void a(b_2<T> linker) {
            endpoint.withClassLinker(linker);
        }
    }
}
