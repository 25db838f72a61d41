// Stand-in for Minecraft 26.1's FoodData (not the real code): food level (0-20) and saturation.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20;
    private float saturation = 5f;

    public int getFoodLevel() { return foodLevel; }

    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }

    public float getSaturationLevel() { return saturation; }

    public void setSaturation(float saturation) { this.saturation = saturation; }
}
