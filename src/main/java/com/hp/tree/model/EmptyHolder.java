/*
 * A class with no members; RootItem's package constructor takes one and ignores it.
 */
package com.hp.tree.model;

class EmptyHolder
{
}
