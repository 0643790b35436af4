/*
 * Keeps a single shared cache of postal addressees and answers lookups by asking a list of
 * pluggable adapters in the order they were registered. The enum constant holds the state: a map
 * of added addressees keyed by address and a list of the user's own addresses, both read by the
 * default adapter installed in the constructor. Lookups stop at the first adapter with a result,
 * while fill and updatePersonal are passed to every adapter.
 */
package net.sf.synoria.mail.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.synoria.app.account.AccountBean;
import net.sf.synoria.mail.model.Account;
import net.sf.synoria.mail.model.Addressee;
import net.sf.synoria.mail.model.PostalAddressee;

/**
 * Cache for storing postal addressees.<br>
 * Lookups are delegated to the registered adapters; the default adapter searches the addressees added by
 * {@link #add(PostalAddressee)} and the personal addresses set by {@link #updatePersonal(String, java.util.Collection)}.
 * 
 */
public enum PostalAddresseeCache {
    Instance;

    /**
     * Rebuilt wholesale by updatePersonal; clear() leaves it untouched.
     */
    private List<PostalAddressee> personal;
    /**
     * Keyed by the addressee's address, so adding a second addressee with the same address
     * replaces the first.
     */
    private Map<String, PostalAddressee> addressees;

    /**
     * Asked in insertion order; the default adapter is first unless removeAllAdapters is called.
     */
    private List<PostalAddresseeCacheAdapter> adapters;

    private PostalAddresseeCache() {
        personal = new ArrayList<PostalAddressee>();
        addressees = new HashMap<String, PostalAddressee>();

        adapters = new ArrayList<PostalAddresseeCacheAdapter>();

        // set default adapter
        addAdapter(new PostalAddresseeCacheAdapterImpl());
    }

    public void add(PostalAddressee addressee) {
        addressees.put(addressee.getAddress(), addressee);
    }

    public void addAdapter(PostalAddresseeCacheAdapter adapter) {
        adapters.add(adapter);
    }

    /**
     * Removes all adapters including default.
     */
    public void removeAllAdapters() {
        // After this, findByAddress returns null and isPersonal and contains return false until
        // another adapter is registered.
        adapters.clear();
    }

    public void clear() {
        addressees.clear();
    }

    /**
     * Returns the first non-null result; e.g. with the default adapter followed by a custom one,
     * an address found in the map is returned without asking the custom adapter.
     */
    public PostalAddressee findByAddress(String address) {
        for (PostalAddresseeCacheAdapter a : adapters) {
            PostalAddressee rc = a.findByAddress(address);
            if (rc == null) {
                continue;
            }

            return rc;
        }

        return null;
    }

    public void fill(PostalAddressee addressee) {
        for (PostalAddresseeCacheAdapter a : adapters) {
            a.fill(addressee);
        }
    }

    public void fill(List<PostalAddressee> addressees) {
        for (PostalAddresseeCacheAdapter a : adapters) {
            a.fill(addressees);
        }
    }

    public boolean isPersonal(PostalAddressee address) {
        for (PostalAddresseeCacheAdapter a : adapters) {
            if (a.isPersonal(address)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The default adapter's isRegistered returns false, so with only that adapter this returns
     * false even for addresses added through add.
     */
    public boolean contains(PostalAddressee address) {
        for (PostalAddresseeCacheAdapter a : adapters) {
            if (a.isRegistered(address)) {
                return true;
            }
        }

        return false;
    }

    public void updatePersonal(String username, Collection<Account> accounts) {
        List<String> accountStrings = new ArrayList<String>();
        for (Account account : accounts) {
            // Each account is cast to AccountBean to read its email address; the address list is
            // built once and given to every adapter.
            AccountBean bean = (AccountBean) account;
            accountStrings.add(bean.getEmailAddress());
        }

        for (PostalAddresseeCacheAdapter a : adapters) {
            a.updatePersonal(username, accountStrings);
        }
    }

    public synchronized void remove(String address) {
        addressees.remove(address);
    }

    private final class PostalAddresseeCacheAdapterImpl implements PostalAddresseeCacheAdapter {

        @Override
        public boolean isRegistered(PostalAddressee addressee) {
            return false;
        }

        @Override
        public PostalAddressee findByAddress(String address) {
            // The map is checked first; only on a miss are the personal addresses scanned by exact
            // string equality.
            PostalAddressee rc = addressees.get(address);
            if (rc == null) {
                for (PostalAddressee element : personal) {
                    if (element.getAddress().equals(address)) {
                        rc = element;
                        break;
                    }
                }
            }

            return rc;
        }

        @Override
        public void fill(PostalAddressee addressee) {

        }

        @Override
        public void fill(List<PostalAddressee> addressees) {

        }

        @Override
        public boolean isPersonal(PostalAddressee address) {
            for (PostalAddressee personalAddress : personal) {
                if (personalAddress.getAddress().equals(address.getAddress())) {
                    return true;
                }
            }

            return false;
        }

        @Override
        public void updatePersonal(String username, List<String> addresses) {
            // Replaces the previous personal addresses; each new entry pairs the given username
            // with one address, so two accounts give two addressees with the same name.
            personal.clear();
            for (String address : addresses) {
                PostalAddressee a = new Addressee(username, address);
                personal.add(a);
            }
        }
    }
}
