/*
 * Contract for singletons whose shared instance can be dropped via clean.
 */
package clusterlist.util;

public interface SingletonInstance
{
    public void clean();
}
