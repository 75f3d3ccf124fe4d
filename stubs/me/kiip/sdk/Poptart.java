/*
 * Stand-in for a Kiip reward notice, which no registry serves.
 */
package me.kiip.sdk;

public class Poptart
{
}
