// Stand-in for Minecraft 26.1's Entity (not the real code): a UUID, a level, a position and a rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private Level level;
    private final UUID uuid;
    private double x, y, z;
    private float yRot, xRot;
    private boolean sprinting;

    protected Entity(Level level, UUID uuid) {
        this.level = level;
        this.uuid = uuid;
    }

    public UUID getUUID() { return uuid; }

    /**
     * Generic so that the mod's `ServerLevel l = serverPlayer.level()` and
     * `serverPlayer.level() instanceof ServerLevel sl` both compile under Java 17.
     */
    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }

    protected void setLevel(Level level) { this.level = level; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public Vec3 position() { return new Vec3(x, y, z); }

    public Vec3 getEyePosition(float partialTick) { return new Vec3(x, y + 1.62, z); }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public boolean isSprinting() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    public boolean isCrouching() { return false; }
}
