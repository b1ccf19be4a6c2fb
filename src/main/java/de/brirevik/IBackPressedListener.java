/*
 * Receives back presses; returning true skips the host's default back handling.
 */
package de.brirevik;

public interface IBackPressedListener {
    boolean onBackPressed();
}
