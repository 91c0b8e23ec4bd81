package unnamed;

/** An award of the lucky wheel: its place on the wheel, its group and its chance. */
public class LuckyAward {
    public byte indexTurn;
    public byte group;
    public int percent;

    public LuckyAward(byte indexTurn, byte group, int percent) {
        this.indexTurn = indexTurn;
        this.group = group;
        this.percent = percent;
    }

    public String toString() {
        return "Award " + indexTurn + ", group " + group + ", " + percent + "%";
    }
}
