// Stand-in for Minecraft's ClientLevel: the stand-in runs no client world.
package net.minecraft.client.multiplayer;

public class ClientLevel {}
