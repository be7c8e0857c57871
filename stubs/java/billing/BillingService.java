/*
 * Stand-in for the app store's billing service, which is not available here. It sells nothing:
 * no product is owned, so every purchase check answers "not purchased". Nothing in the app adds a
 * purchase; only test code may, through ownedProducts.
 */
package billing;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {

    static final Set<String> ownedProducts = new HashSet<String>();

    public static boolean isPurchased(String productId) {
        return ownedProducts.contains(productId);
    }
}
