/*
 * Lets a view be told which fragment hosts it.
 */
package de.brirevik;

import android.support.v4.app.Fragment;

public interface ContainerView {

    void setParentFragment(Fragment parent);

}
