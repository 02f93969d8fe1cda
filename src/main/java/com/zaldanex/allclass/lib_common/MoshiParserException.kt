/*
 * Exception that wraps another throwable and keeps it as its cause.
 */
package com.zaldanex.allclass.lib_common

class MoshiParserException(throwable: Throwable) : Exception(throwable)
