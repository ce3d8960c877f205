package jb;

/**
 * Handlers a NavDialog creator may supply for its pages. Nothing supplies one today.
 */
public interface NavActions {
}
