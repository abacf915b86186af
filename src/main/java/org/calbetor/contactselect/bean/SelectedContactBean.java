package org.calbetor.contactselect.bean;

import java.io.Serializable;

/**
 * A contact that the page passes as already selected. The picker reads nothing of it.
 */
public class SelectedContactBean implements Serializable {
}
