package org.ralvovik.plugins.declareminer.visualizing;

/**
 * An entry of a template language: a group of templates or a constraint template.
 */
public interface IItem {
}
