/*
 * A query interface over stored cookies. It looks them up by a v_2 URL or by domain, checks
 * whether any exist for either, and returns the full set; the set results are marked non-null.
 */
package storage;

import java.util.Set;

import okhttp3.v_2;

public interface EntryStore {
@nullness.NotNull
Set<cookies.StoredCookie> getCookies(@nullness.NotNull v_2 url);

@nullness.NotNull
Set<cookies.StoredCookie> getCookiesByDomain(@nullness.NotNull String domain);

boolean hasDomain(@nullness.NotNull String domain);

boolean hasCookiesFor(@nullness.NotNull v_2 url);

@nullness.NotNull
Set<cookies.StoredCookie> getAllCookies();

boolean isEmpty();
}
