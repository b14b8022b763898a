/*
 * Hands padlock.db to the shared file base class and adds no methods of its own.
 */
package net.norvitro.padlock.files;

import net.norvitro.padlock.Padlock;

public class SQLiteDatabaseFile extends AbstractFiles {

    public SQLiteDatabaseFile(Padlock pl) {
        super(pl, "padlock.db");
    }
}
