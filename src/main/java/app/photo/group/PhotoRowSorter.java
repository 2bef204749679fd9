/*
 * Declares an empty public class with no fields or methods.
 */
package app.photo.group;

public class PhotoRowSorter
{
}
