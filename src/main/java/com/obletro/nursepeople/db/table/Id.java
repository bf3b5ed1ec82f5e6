/*
 * Subclass of Property that declares no members of its own.
 */
package com.obletro.nursepeople.db.table;

public class Id extends Property {
}
