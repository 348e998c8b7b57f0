/*
 * Defers a three-string call as a Callable: call() runs e() on service.a first, passes its c field
 * to cu6.H, then returns c.L applied to the strings in constructor order.
 */
package unnamed;

import java.util.concurrent.Callable;

public final class ArgsCallable implements Callable {
    public final cn6 service;
    public final String first;
    public final String second;
    public final String third;

    public ArgsCallable(cn6 service, String str, String str2, String str3) {
        this.service = service;
        this.first = str;
        this.second = str2;
        this.third = str3;
    }

    @Override
    public final Object call() {
        kj6 owner = this.service.a;
        owner.e();
        e56 store = owner.c;
        cu6.H(store);
        return store.L(this.first, this.second, this.third);
    }
}
