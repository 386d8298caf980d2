package com.milerel.kclientlibv60;

/**
 * Held only as a field of CDadosCarregados, which is its one user; no code in the tree creates one (or only an empty one), so it has no members.
 */
public class DeviceRegistry
{
}
