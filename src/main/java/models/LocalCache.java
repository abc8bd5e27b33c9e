/*
 * One named cache entry: a string value with the time it expires and the time it was last updated.
 */
package models;

import java.util.Date;

public class LocalCache {
    public String CacheName;
    public String CacheValue;
    public Date ExpiresOn;
    public Date UpdatedOn;
}
