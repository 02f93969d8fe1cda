/*
 * Carries an Int progress declared var, so it can change after creation, altering equals and
 * hashCode.
 */
package com.zaldanex.allclass.lib_common.beans.event

data class UIProgressInfoEvent(var progress: Int)
