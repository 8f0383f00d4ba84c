/*
 * Four image level constants with the values 1, 2, 3 and 4.
 */
package me.welrotor.movie.view.util;

public interface ImgLevel
{
    int IMG_1 = (1);
    int IMG_2 = (1 << 1);
    int IMG_3 = (3);
    int IMG_4 = (4);
}
