/*
 * A mutable 2D float vector: set, add and zero change it in place and return it so calls chain, as
 * v.zero().add(1, 2) leaves (1, 2).
 */
package com.alterel.android.opensea.struct;

/**
 * A 2D vector of floats.
 */
public final class Vector2 extends AllocationGuard
{
    public float x;
    public float y;

    public Vector2()
    {
        super();
    }

    public final Vector2 set(float xValue, float yValue)
    {
        x = xValue;
        y = yValue;
        return this;
    }

    public final Vector2 set(Vector2 other)
    {
        x = other.x;
        y = other.y;
        return this;
    }

    public final Vector2 add(Vector2 other)
    {
        // Passing this same vector as other doubles both of its components.
        x += other.x;
        y += other.y;
        return this;
    }

    public final Vector2 add(float otherX, float otherY)
    {
        x += otherX;
        y += otherY;
        return this;
    }

    public final Vector2 zero()
    {
        return set(0.0f, 0.0f);
    }
}
