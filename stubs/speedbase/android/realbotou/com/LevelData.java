// Stand-in for the speedbase road map library (outside code the game does not have): a map's level data.
package speedbase.android.realbotou.com;

// The game only passes it around; the map file holds nothing for it.
public class LevelData {
}
