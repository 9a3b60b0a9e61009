package at.co.rensator.usermgmt.usergroup.collect;

import at.co.rensator.usermgmt.match.DuplicateMatcher;
import at.co.rensator.usermgmt.merge.EntityMerger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.BinaryOperator;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collector;

/**
 * A collector for group objects that eliminates duplicate entries. A group for which an already
 * collected group is found via the {@link DuplicateMatcher} is merged into that one by the
 * {@link EntityMerger}; otherwise it is added to the result.
 *
 * @see GroupDetails
 * @see DuplicateMatcher
 * @see EntityMerger
 */
public class UniqueGroupCollector
        implements Collector<GroupDetails, UniqueGroupCollector.Accumulator, List<GroupDetails>> {

    /**
     * Holds the collected groups in encounter order.
     */
    static final class Accumulator {

        private List<GroupDetails> items = new ArrayList<>();
    }

    @Override
    public Supplier<Accumulator> supplier() {
        return Accumulator::new;
    }

    @Override
    public BiConsumer<Accumulator, GroupDetails> accumulator() {
        return (acc, group) -> {
            // The first group is added without any duplicate check.
            if (acc.items.isEmpty()) {
                // the accumulator does not contain items yet
                acc.items.add(group);
            } else {
                addOrMerge(group, acc.items);
            }
        };
    }

    private static void addOrMerge(GroupDetails group, List<GroupDetails> accumulatedGroups) {
        Optional<GroupDetails> previousGroup = accumulatedGroups.stream()
                .filter(DuplicateMatcher.differsInAny(group).negate()).findFirst();

        // The incoming group is passed first and the already collected one second.
        if (previousGroup.isPresent()) {
            // there's already an existing group identified to be equal to that one
            EntityMerger.merge(group, previousGroup.get());
        } else {
            // the group is not contained in the accumulator yet
            accumulatedGroups.add(group);
        }
    }

    @Override
    public BinaryOperator<Accumulator> combiner() {
        // no combiner: the collector is not meant for parallel streams
        return null;
    }

    @Override
    public Function<Accumulator, List<GroupDetails>> finisher() {
        // The accumulator's own list is returned without copying.
        return acc -> acc.items;
    }

    @Override
    public Set<java.util.stream.Collector.Characteristics> characteristics() {
        // Without IDENTITY_FINISH the finisher is always applied, and without UNORDERED or
        // CONCURRENT encounter order is kept.
        return Collections.emptySet();
    }
}
