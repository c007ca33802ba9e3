/*
 * An empty abstract base that Range extends, giving value specifications a common type.
 */
package com.selrenor.Hardware_API.beans;

public abstract class ValueSpecification
{
}
