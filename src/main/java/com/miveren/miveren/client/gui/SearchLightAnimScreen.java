/*
 * Edits a search light's keyframe animation on the client. The constructor copies the block
 * entity's keyframes, and every change is made to those copies. Save sends them, with the loop
 * settings, in one serverbound packet; Cancel and closing drop them. Keyframe times are whole
 * ticks in steps of 2 and are shown as tenths of a second. Most state changes end in
 * refreshWidgets, which discards and rebuilds all widgets from the current fields. Previews of a
 * selected keyframe, a scrubbed playhead or timed playback go to the block entity through
 * setClientPreviewState, and save, delete, cancel and close clear them.
 */
package com.miveren.miveren.client.gui;

import com.miveren.miveren.block.entity.SearchLightBlockEntity;
import com.miveren.miveren.block.entity.SearchLightKeyframe;
import com.miveren.miveren.network.ModMessages;
import com.miveren.miveren.network.packet.ServerboundSearchLightAnimPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Mouse input tests slider hit boxes before the widgets and the timeline after them. Slider and
 * playhead drags are tracked from click to release by draggingSlider and draggingPlayhead.
 */
public class SearchLightAnimScreen extends WorldToolScreen {

    /**
     * ARGB fill for the panel background; the high byte makes it mostly opaque.
     */
    private static final int BG_COLOR            = 0xE0101010;

    // ── Layout ───────────────────────────────────────────────────────────────
    private static final int PANEL_WIDTH   = 310;
    private static final int PANEL_LEFT    = 10;
    /**
     * Pixel height of the timeline strip; keyframe buttons and the playhead line use it, and the
     * slider block starts 30 pixels below it.
     */
    private static final int TIMELINE_HEIGHT = 16;
    /** Maximum keyframe time in ticks. */
    private static final int MAX_TICKS = 400; // 0–20 s

    // ── Edit panel slider geometry ───────────────────────────────────────────
    private static final int SL_X = 78;
    /**
     * Slider track width in pixels, used both to draw the track and to turn a mouse x into a 0..1
     * value: a click 65 pixels past the track start gives 0.5.
     */
    private static final int SL_W = 130;
    private static final int SL_H = 10;

    // ── Slider IDs ───────────────────────────────────────────────────────────
    private static final int KSL_YAW       = 0;
    private static final int KSL_PITCH     = 1;
    private static final int KSL_RED       = 2;
    private static final int KSL_GREEN     = 3;
    private static final int KSL_BLUE      = 4;
    private static final int KSL_INTENSITY = 5;
    /**
     * The IDs run 0 to 6 in screen order, and mouseClicked loops from 0 up to KSL_ANGLE. A new
     * slider therefore needs an ID in that range and a case in getSliderY, getSliderNorm and
     * setSliderNorm.
     */
    private static final int KSL_ANGLE     = 6;

    private final SearchLightBlockEntity blockEntity;

    /**
     * Working copies kept in ascending tick order; edits change these copies rather than the block
     * entity's list.
     */
    private final List<SearchLightKeyframe> keyframes = new ArrayList<>();
    /** Template for the first keyframe: the preview state if present, otherwise the live SearchLight settings. */
    private final SearchLightKeyframe baseTemplate;

    /**
     * An element of keyframes, compared by identity. It is null when nothing is selected, during
     * playback and after scrubbing.
     */
    private SearchLightKeyframe selectedKeyframe;
    private boolean looping;
    /**
     * Length in ticks of the blend from the last keyframe back to the first when looping; accepted
     * values are 2 to 1200.
     */
    private int loopReturnTicks;

    /** Which slider is being dragged: KSL_* constant, or -1. */
    private int draggingSlider = -1;
    /**
     * Set by a click on empty timeline space and cleared on release; while set, drags move the
     * playhead.
     */
    private boolean draggingPlayhead;

    // ── Live edit values for selected keyframe ────────────────────────────────
    private float editYaw, editPitch;
    /**
     * The edit values hold the selected keyframe in slider units: yaw -180..180, pitch -90..90 and
     * each colour channel 0..255.
     */
    private int   editR, editG, editB;
    /**
     * Intensity runs 0..1 and the beam angle 5..90 degrees.
     */
    private float editIntensity, editAngle;

    // ── Widgets ──────────────────────────────────────────────────────────────
    private EditBox timeBox;
    private EditBox returnTimeBox;
    /**
     * Drawn in red near the bottom of the panel; an empty string hides it.
     */
    private String errorMessage = "";
    /**
     * Computed in init from the screen height.
     */
    private int panelTop, panelHeight, timelineY;

    // ── Preview playback ──────────────────────────────────────────────────
    private boolean previewPlaying;
    /**
     * Game tick at which playback would have been at animation tick 0, so elapsed game time gives
     * the playhead directly.
     */
    private long previewStartGameTick;
    /**
     * Position in animation ticks; scrubbing can make it fractional.
     */
    private float  playheadTick;

    // ── Construction ─────────────────────────────────────────────────────────

    public SearchLightAnimScreen(SearchLightBlockEntity blockEntity) {
        super(Component.translatable("ui.miveren.search_light_anim.animation_editor"));
        this.blockEntity = blockEntity;
        // Copies are taken so that edits and sorting do not touch the block entity's own
        // keyframes.
        for (SearchLightKeyframe kf : blockEntity.getKeyframes()) keyframes.add(kf.copy());
        // Keyframes are kept in ascending tick order, and later code re-sorts after each change
        // that can move a tick.
        keyframes.sort(Comparator.comparingInt(kf -> kf.tick));
        looping = blockEntity.isLooping();
        loopReturnTicks = blockEntity.getLoopReturnTicks();
        // The first added keyframe starts from what the light shows now: the preview if one is
        // set, otherwise the block's own direction, colour, intensity and angle, all at tick 0.
        SearchLightKeyframe preview = blockEntity.getPreviewState();
        if (preview != null) {
            baseTemplate = preview.copyAt(0);
        } else {
            float[] dir = blockEntity.getDirectionFromYawPitch();
            baseTemplate = new SearchLightKeyframe(0, dir[0], dir[1], dir[2],
                    blockEntity.getColor(), blockEntity.getIntensity(), blockEntity.getAngle());
        }
    }

    // ── Init / refresh ───────────────────────────────────────────────────────

    @Override
    protected void init() {
        super.init();
        // The panel is at most 410 pixels tall and keeps a 5-pixel margin on small screens. A
        // 300-pixel screen gives panelHeight 290 and panelTop 5; a 500-pixel screen gives 410 and
        // 45.
        panelHeight = Math.min(this.height - 10, 410);
        panelTop = Math.max(5, (this.height - panelHeight) / 2);
        // The timeline sits three 9-pixel text lines (27 pixels) below the panel top, under the
        // header.
        timelineY = panelTop + 3 * 9;
        // init runs again on resize, so the widgets are rebuilt and the selected keyframe's
        // preview is sent again.
        refreshWidgets();
        if (selectedKeyframe != null) previewSelected();
    }

    private void refreshWidgets() {
        // The return-time box is about to be discarded, so a valid typed value is kept in
        // loopReturnTicks first. An invalid value is dropped and the previous one stays.
        if (returnTimeBox != null) {
            Integer parsed = parseSecondsToTicks(returnTimeBox.getValue(), 2, 1200);
            if (parsed != null) loopReturnTicks = parsed;
        }
        // Every widget is removed and recreated; this is how labels such as Play/Stop and the
        // highlighted keyframe change.
        this.clearWidgets();

        int px = PANEL_LEFT;
        int timelineLength = getTimelineLength();
        int tlX1 = px + 10;
        int tlX2 = px + PANEL_WIDTH - 10;
        int tlW  = tlX2 - tlX1;

        // ── Keyframe buttons on the timeline ──────────────────────────────
        for (SearchLightKeyframe kf : keyframes) {
            // Each button sits at its tick's share of the timeline length, which includes the loop
            // return when looping. With the 290-pixel track and a keyframe at tick 40 of 80, bx is
            // 20 + 145 - 5 = 160; the -5 roughly centres the 12-pixel button.
            float progress = timelineLength > 0 ? kf.tick / (float) timelineLength : 0f;
            int bx = tlX1 + (int) (tlW * progress) - 5;
            // Clicking a keyframe stops playback, loads its values into the sliders, previews it
            // and rebuilds so its dot turns yellow.
            addRenderableWidget(Button.builder(
                    Component.literal(kf == selectedKeyframe ? "§e●" : "●"),
                    btn -> { selectedKeyframe = kf; previewPlaying = false; loadSelectedKeyframe(); previewSelected(); refreshWidgets(); }
            ).bounds(bx, timelineY, 12, TIMELINE_HEIGHT).build());
        }

        // ── Edit section (only when a keyframe is selected) ───────────────
        if (selectedKeyframe != null && keyframes.contains(selectedKeyframe)) {
            // Slider changes are written into the keyframe as they happen by previewSelected, so
            // reloading here keeps the values shown on screen.
            loadSelectedKeyframe();

            // Time field
            int topY = timelineY + TIMELINE_HEIGHT + 30;
            // The time field sits just above the first slider and takes at most three whole digits
            // and one decimal.
            timeBox = new EditBox(font, px + SL_X, topY - 18, 48, 14, Component.empty());
            timeBox.setFilter(SearchLightAnimScreen::isValidDecimalInput);
            timeBox.setValue(ticksToSeconds(selectedKeyframe.tick));
            addRenderableWidget(timeBox);

            // Apply and Delete sit 17 pixels under the last slider, the beam angle.
            int applyY = getSliderY(KSL_ANGLE) + 17;
            // The screen rebuilds only when Apply succeeds. A rejected time therefore keeps its
            // text in the field for correction instead of being reset to the stored tick.
            addRenderableWidget(Button.builder(Component.translatable("ui.miveren.search_light_anim.apply"), btn -> { if (applyToSelected()) refreshWidgets(); })
                    .bounds(px + 125, applyY, 45, 16).build());

            addRenderableWidget(Button.builder(Component.translatable("ui.miveren.search_light_anim.delete"), btn -> {
                        // The preview is cleared too, because previewSelected passes the selected
                        // keyframe object itself as the preview state.
                        keyframes.remove(selectedKeyframe);
                        selectedKeyframe = null;
                        previewPlaying = false;
                        blockEntity.clearClientPreview();
                        errorMessage = "";
                        refreshWidgets();
                    })
                    .bounds(px + 175, applyY, 45, 16).build());
        }

        // ── Action buttons ────────────────────────────────────────────────
        int btnY = panelTop + panelHeight - 23;

        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.search_light_anim.add"), btn -> addInheritedKeyframe())
                .bounds(px + 10, btnY, 55, 17).build());

        // Play does nothing while there are no keyframes.
        addRenderableWidget(Button.builder(Component.literal(previewPlaying ? Component.translatable("ui.miveren.search_light_anim.stop").getString() : Component.translatable("ui.miveren.search_light_anim.play").getString()), btn -> {
            if (keyframes.isEmpty()) return;
            previewPlaying = !previewPlaying;
            if (previewPlaying) {
                // Backdating the start by the playhead makes playback resume where the playhead
                // stands: a playhead of 30 at game tick 1000 gives a start of 970. The selection
                // is dropped, which hides the edit panel during playback.
                previewStartGameTick = currentGameTick() - (long) playheadTick;
                selectedKeyframe = null;
            }
            refreshWidgets();
        }).bounds(px + 70, btnY, 50, 17).build());

        addRenderableWidget(Button.builder(Component.literal("|◀"), btn -> {
            previewPlaying = false;
            playheadTick = 0.0F;
            // The result of evaluateAt is passed on as is, which is null when there are no
            // keyframes.
            SearchLightKeyframe previewState = evaluateAt(playheadTick);
            blockEntity.setClientPreviewState(previewState);
            refreshWidgets();
        }).bounds(px + 125, btnY, 25, 17).build());

        addRenderableWidget(Button.builder(Component.literal(looping ? Component.translatable("ui.miveren.search_light_anim.loop_on").getString() : Component.translatable("ui.miveren.search_light_anim.loop_off").getString()), btn -> {
            // Toggling the loop changes the timeline length, so playback stops and the layout is
            // rebuilt.
            looping = !looping;
            previewPlaying = false;
            refreshWidgets();
        }).bounds(px + 155, btnY, 62, 17).build());

        if (looping) {
            // The return-time field exists only while looping. Otherwise it is null, and
            // refreshWidgets and saveAndClose skip it.
            returnTimeBox = new EditBox(font, px + 220, btnY + 1, 42, 15, Component.empty());
            returnTimeBox.setFilter(SearchLightAnimScreen::isValidDecimalInput);
            returnTimeBox.setValue(ticksToSeconds(loopReturnTicks));
            addRenderableWidget(returnTimeBox);
        } else {
            returnTimeBox = null;
        }

        // Save and Cancel sit one row above the action buttons.
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.search_light_anim.save"), btn -> saveAndClose()).bounds(px + 10, btnY - 21, 52, 17).build());
        addRenderableWidget(Button.builder(Component.translatable("ui.miveren.search_light_anim.cancel"), btn -> cancelAndReturn()).bounds(px + 67, btnY - 21, 52, 17).build());
    }

    // ── Keyframe management ───────────────────────────────────────────────────

    private void addInheritedKeyframe() {
        // No keyframe is added once 128 exist.
        if (keyframes.size() >= 128) { errorMessage = Component.translatable("ui.miveren.search_light_anim.maximum_keyframes", 128).getString(); return; }
        final SearchLightKeyframe inherited;
        // The first keyframe goes at tick 0, copied from the base template.
        if (keyframes.isEmpty()) {
            SearchLightKeyframe first = baseTemplate.copyAt(0);
            keyframes.add(first);
            inherited = first;
        } else {
            // Sorting first keeps the index lookups below in tick order.
            keyframes.sort(Comparator.comparingInt(kf -> kf.tick));
            previewPlaying = false;
            final int snapped;
            final SearchLightKeyframe source;
            // With nothing selected and the playhead past 0, the new keyframe goes at the playhead
            // rounded to an even tick. A playhead of 37.3 gives round(18.65) × 2 = 38; if 38 is
            // taken, it moves up by 2 until it finds a free tick or reaches 400.
            if (selectedKeyframe == null && playheadTick > 0.0F && playheadTick <= MAX_TICKS) {
                int rawTick = Math.max(0, Math.min(MAX_TICKS, Math.round(playheadTick / 2.0F) * 2));
                int t = rawTick;
                while (containsTick(t, null) && t <= MAX_TICKS - 2) t += 2;
                // Values come from the last keyframe at or before that tick, or from the first
                // keyframe when all of them lie after it.
                int fallbackIndex = 0;
                for (int i = 0; i < keyframes.size(); i++) {
                    if (keyframes.get(i).tick <= t) fallbackIndex = i;
                }
                snapped = t;
                source = keyframes.get(fallbackIndex);
            } else {
                // Otherwise the source is the selected keyframe, or the last keyframe when nothing
                // is selected.
                source = selectedKeyframe != null ? selectedKeyframe : keyframes.get(keyframes.size() - 1);
                int idx = keyframes.indexOf(source);
                // Between two keyframes the new one goes at the midpoint rounded to an even tick:
                // ticks 10 and 20 give round(7.5) × 2 = 16. Gaps under 4 ticks are refused because
                // no even tick lies strictly between them.
                if (idx >= 0 && idx < keyframes.size() - 1) {
                    int nextTick = keyframes.get(idx + 1).tick;
                    if (nextTick - source.tick < 4) {
                        errorMessage = Component.translatable(
                                "ui.miveren.search_light_anim.keyframes_must_be_at_least_01_s_apart").getString();
                        return;
                    }
                    snapped = Math.round((source.tick + nextTick) / 2.0F / 2.0F) * 2;
                } else {
                    // After the last keyframe the new one goes 50 ticks (2.5 s) later, capped at
                    // 400.
                    snapped = Math.min(MAX_TICKS, source.tick + 50);
                }
            }
            // Taken ticks are skipped in steps of 2, up to 400. If even the final tick is taken,
            // the add is refused: a source at 380 whose next slot, 400, is already used ends here.
            int t = snapped;
            while (containsTick(t, null) && t <= MAX_TICKS - 2) t += 2;
            if (containsTick(t, null)) {
                errorMessage = Component.translatable(
                        "ui.miveren.search_light_anim.no_room_for_another_keyframe_after_this_one").getString();
                return;
            }
            // copyAt gives the new keyframe the source's values at tick t, and the list is sorted
            // again afterwards.
            SearchLightKeyframe nf = source.copyAt(t);
            keyframes.add(nf);
            keyframes.sort(Comparator.comparingInt(kf -> kf.tick));
            inherited = nf;
        }
        // The new keyframe is selected and previewed straight away.
        selectedKeyframe = inherited;
        errorMessage = "";
        loadSelectedKeyframe();
        previewSelected();
        refreshWidgets();
    }

    /** Copies the selected keyframe's values into the edit fields. */
    private void loadSelectedKeyframe() {
        if (selectedKeyframe == null) return;
        editYaw       = selectedKeyframe.getYaw();
        editPitch     = selectedKeyframe.getPitch();
        // Colour is packed as 0xRRGGBB, so 0xFF8000 splits into 255, 128 and 0.
        editR         = (selectedKeyframe.color >> 16) & 0xFF;
        editG         = (selectedKeyframe.color >>  8) & 0xFF;
        editB         =  selectedKeyframe.color        & 0xFF;
        editIntensity = selectedKeyframe.intensity;
        editAngle     = selectedKeyframe.angle;
    }

    /** Applies the time field and sliders to the selected keyframe and previews it. */
    private boolean applyToSelected() {
        if (selectedKeyframe == null || timeBox == null) return false;
        // The time must parse to 0..400 ticks; "1.3" gives 26 ticks.
        Integer parsedTick = parseSecondsToTicks(timeBox.getValue(), 0, MAX_TICKS);
        if (parsedTick == null) {
            errorMessage = Component.translatable(
                    "ui.miveren.search_light_anim.enter_a_time_in_01_s_steps").getString();
            return false;
        }
        int newTick = parsedTick;
        // A second keyframe at the same tick is refused. The selected one is excluded from the
        // check, so keeping its own time passes.
        if (containsTick(newTick, selectedKeyframe)) {
            errorMessage = Component.translatable(
                    "ui.miveren.search_light_anim.two_keyframes_cannot_have_the_same_time").getString();
            return false;
        }
        // The new tick may change the keyframe's place in the order, hence the re-sort.
        selectedKeyframe.tick = newTick;
        writeEditedValues(selectedKeyframe);
        keyframes.sort(Comparator.comparingInt(kf -> kf.tick));
        errorMessage = "";
        previewSelected();
        return true;
    }

    /** Copies the live GUI values onto a keyframe without changing its timeline position. */
    private void writeEditedValues(SearchLightKeyframe kf) {
        kf.setDirectionFromYawPitch(editYaw, editPitch);
        kf.color     = ((editR & 0xFF) << 16) | ((editG & 0xFF) << 8) | (editB & 0xFF);
        // Intensity is clamped to 0..1 and the angle to 5..90 degrees, the same ranges as their
        // sliders.
        kf.intensity = Math.max(0f, Math.min(1f, editIntensity));
        kf.angle     = Math.max(5f,   Math.min(90f, editAngle));
    }

    /** Writes the edits into the selected keyframe and shows it as the client preview. */
    private void previewSelected() {
        if (selectedKeyframe == null) return;
        // Writing the edit values first makes the stored keyframe and the preview agree; the
        // playhead then jumps to the keyframe's tick.
        writeEditedValues(selectedKeyframe);
        playheadTick = selectedKeyframe.tick;
        blockEntity.setClientPreviewState(selectedKeyframe);
    }

    /** Sends the keyframes to the server and closes the screen. */
    private void saveAndClose() {
        // A selected keyframe is applied first; if its time is invalid, the save stops and the
        // error is shown.
        if (selectedKeyframe != null && !applyToSelected()) return;
        if (looping && returnTimeBox != null) {
            // The return time must be 0.1 to 60 s, that is 2 to 1200 ticks.
            Integer parsedReturn = parseSecondsToTicks(returnTimeBox.getValue(), 2, 1200);
            if (parsedReturn == null) {
                errorMessage = Component.translatable(
                        "ui.miveren.search_light_anim.enter_a_return_time_in_01_s_steps").getString();
                return;
            }
            loopReturnTicks = parsedReturn;
        }
        // The list is deep-copied, so the packet holds objects separate from the working list.
        ModMessages.sendToServer(new ServerboundSearchLightAnimPacket(
                blockEntity.getBlockPos(),
                deepCopy(keyframes),
                looping,
                loopReturnTicks
        ));
        blockEntity.clearClientPreview();
        // super.onClose is called directly, after the preview was cleared above.
        super.onClose();
    }

    /** Discards the edits, clears the preview and returns to the SearchLight screen. */
    private void cancelAndReturn() {
        // Cancel discards the working copies and opens SearchLightScreen for the same block
        // entity.
        blockEntity.clearClientPreview();
        Minecraft.getInstance().setScreen(new SearchLightScreen(blockEntity));
    }

    @Override
    public void tick() {
        super.tick();
        // Outside playback, or with no keyframes, the preview is left unchanged.
        if (!previewPlaying || keyframes.isEmpty()) return;
        // The playhead is the number of game ticks since the backdated start.
        playheadTick = currentGameTick() - previewStartGameTick;
        int timelineLength = getTimelineLength();
        // When looping, the playhead wraps over the whole timeline, return blend included: with
        // last tick 40 and a return of 20, 75 elapsed ticks become 15. Otherwise playback stops at
        // the last keyframe.
        if (looping && timelineLength > 0) {
            playheadTick %= timelineLength;
        } else if (playheadTick >= getLastTick()) {
            playheadTick = getLastTick();
            previewPlaying = false;
        }
        blockEntity.setClientPreviewState(evaluateAt(playheadTick));
    }

    /**
     * Returns a new interpolated keyframe for a playhead tick, or null with no keyframes; a single
     * keyframe is returned as a copy whatever the tick.
     */
    private SearchLightKeyframe evaluateAt(float tick) {
        if (keyframes.isEmpty()) return null;
        if (keyframes.size() == 1) return keyframes.get(0).copy();
        keyframes.sort(Comparator.comparingInt(kf -> kf.tick));
        int lastTick = getLastTick();
        // Past the last keyframe while looping, the state blends from the last keyframe back to
        // the first over loopReturnTicks: last tick 40, a return of 20 and tick 50 give progress
        // 0.5.
        if (looping && tick > lastTick) {
            float returnProgress = (tick - lastTick) / Math.max(1.0F, loopReturnTicks);
            return SearchLightKeyframe.lerp(keyframes.get(keyframes.size() - 1), keyframes.get(0), returnProgress);
        }
        // Without looping, the tick is held at the last keyframe.
        if (!looping) tick = Math.min(tick, lastTick);

        SearchLightKeyframe before = keyframes.get(0);
        SearchLightKeyframe after = keyframes.get(keyframes.size() - 1);
        // Takes the first neighbouring pair that encloses the tick; if no pair does, the first and
        // last keyframes are used.
        for (int i = 0; i < keyframes.size() - 1; i++) {
            if (keyframes.get(i).tick <= tick && keyframes.get(i + 1).tick >= tick) {
                before = keyframes.get(i);
                after = keyframes.get(i + 1);
                break;
            }
        }
        // Equal ticks would divide by zero, so the earlier keyframe is copied instead.
        if (before == after || before.tick == after.tick) return before.copy();
        // With neighbours at ticks 0 and 40, tick 10 gives factor 0.25.
        float factor = (tick - before.tick) / (float) (after.tick - before.tick);
        return SearchLightKeyframe.lerp(before, after, factor);
    }

    // ── Slider geometry ──────────────────────────────────────────────────────

    private int getSliderY(int id) {
        // Slider rows start 30 pixels under the timeline and are 16 pixels apart, with 6 extra
        // pixels between the direction, colour and beam groups; unknown IDs give 0.
        int sy = timelineY + TIMELINE_HEIGHT + 30;
        return switch (id) {
            case KSL_YAW       -> sy;
            case KSL_PITCH     -> sy + 16;
            case KSL_RED       -> sy + 38;
            case KSL_GREEN     -> sy + 54;
            case KSL_BLUE      -> sy + 70;
            case KSL_INTENSITY -> sy + 92;
            case KSL_ANGLE     -> sy + 108;
            default            -> 0;
        };
    }

    /**
     * Maps each edit value to 0..1 for drawing; an angle of 47.5 gives (47.5 - 5) / 85 = 0.5.
     */
    private float getSliderNorm(int id) {
        return switch (id) {
            case KSL_YAW       -> (editYaw   + 180f) / 360f;
            case KSL_PITCH     -> (editPitch +  90f) / 180f;
            case KSL_RED       ->  editR                   / 255f;
            case KSL_GREEN     ->  editG                   / 255f;
            case KSL_BLUE      ->  editB                   / 255f;
            case KSL_INTENSITY ->  editIntensity;
            case KSL_ANGLE     -> (editAngle - 5f)         / 85f;
            default            -> 0f;
        };
    }

    private void setSliderNorm(int id, float norm) {
        // The inverse mapping. The input is clamped first so a drag past either end pins the
        // value, and colour channels are rounded to whole numbers.
        norm = Math.max(0f, Math.min(1f, norm));
        switch (id) {
            case KSL_YAW       -> editYaw       = -180f + norm * 360f;
            case KSL_PITCH     -> editPitch     =  -90f + norm * 180f;
            case KSL_RED       -> editR         =  Math.round(norm * 255f);
            case KSL_GREEN     -> editG         =  Math.round(norm * 255f);
            case KSL_BLUE      -> editB         =  Math.round(norm * 255f);
            case KSL_INTENSITY -> editIntensity =  norm;
            case KSL_ANGLE     -> editAngle     =  5f + norm * 85f;
        }
    }

    // ── Input ────────────────────────────────────────────────────────────────

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only the left button counts. Sliders are tested before the widgets, so a click on a
        // track starts a drag and sets the value at once.
        if (button == 0 && selectedKeyframe != null) {
            int slX = SL_X + PANEL_LEFT;
            for (int id = 0; id <= KSL_ANGLE; id++) {
                int sy = getSliderY(id);
                if (mouseX >= slX && mouseX <= slX + SL_W && mouseY >= sy && mouseY <= sy + SL_H) {
                    draggingSlider = id;
                    setSliderNorm(id, (float) (mouseX - slX) / SL_W);
                    previewSelected();
                    return true;
                }
            }
        }
        // Widgets get the click before the timeline, so a keyframe button lying on the timeline
        // wins over scrubbing.
        if (super.mouseClicked(mouseX, mouseY, button)) return true;
        if (button == 0 && isOnTimeline(mouseX, mouseY)) {
            draggingPlayhead = true;
            scrubTimeline(mouseX);
            return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // An active slider drag follows the mouse x even outside the track, and setSliderNorm
        // clamps the result.
        if (draggingSlider >= 0 && selectedKeyframe != null) {
            int slX = SL_X + PANEL_LEFT;
            setSliderNorm(draggingSlider, (float) (mouseX - slX) / SL_W);
            previewSelected();
            return true;
        }
        if (draggingPlayhead) {
            scrubTimeline(mouseX);
            return true;
        }
        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Releasing ends whichever drag is active and consumes the event.
        if (draggingSlider >= 0) {
            draggingSlider = -1;
            return true;
        }
        if (draggingPlayhead) {
            draggingPlayhead = false;
            return true;
        }
        return super.mouseReleased(mouseX, mouseY, button);
    }

    private boolean isOnTimeline(double mouseX, double mouseY) {
        int x1 = PANEL_LEFT + 10;
        int x2 = PANEL_LEFT + PANEL_WIDTH - 10;
        return mouseX >= x1 && mouseX <= x2 && mouseY >= timelineY && mouseY <= timelineY + TIMELINE_HEIGHT;
    }

    private void scrubTimeline(double mouseX) {
        int x1 = PANEL_LEFT + 10;
        int x2 = PANEL_LEFT + PANEL_WIDTH - 10;
        int timelineLength = getTimelineLength();
        // With a timeline length of 0, for example with no keyframes, there is nothing to scrub.
        if (timelineLength <= 0) return;
        // A mouse x 145 pixels into the 290-pixel track of an 80-tick timeline gives playhead 40.
        float progress = (float) Math.max(0.0, Math.min(1.0, (mouseX - x1) / (x2 - x1)));
        playheadTick = progress * timelineLength;
        previewPlaying = false;
        // Scrubbing drops the selection and previews the interpolated state at the playhead.
        selectedKeyframe = null;
        blockEntity.setClientPreviewState(evaluateAt(playheadTick));
    }

    // ── Render ───────────────────────────────────────────────────────────────

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int px = PANEL_LEFT, py = panelTop;

        g.fill(px, py, px + PANEL_WIDTH, py + panelHeight, BG_COLOR);

        // Header
        g.drawString(font, Component.translatable("ui.miveren.search_light_anim.animation_editor_17").getString(), px + 10, py + 6, 0xFFFFFF, false);
        g.drawString(font, Component.translatable("ui.miveren.search_light_anim.changes_apply_when_saved").getString(), px + 170, py + 6, 0x888888, false);

        // ── Timeline bar ──────────────────────────────────────────────────
        int tlX1 = px + 10;
        int tlX2 = px + PANEL_WIDTH - 10;
        int timelineLength = getTimelineLength();
        g.fill(tlX1, timelineY + 6, tlX2, timelineY + 10, 0xFF444444);
        // When looping, the return section from the last keyframe to the end of the timeline is
        // drawn in orange over the grey bar.
        if (looping && timelineLength > 0 && getLastTick() < timelineLength) {
            int returnX1 = tlX1 + (int)((tlX2 - tlX1) * ((float) getLastTick() / timelineLength));
            g.fill(returnX1, timelineY + 6, tlX2, timelineY + 10, 0xFFAA7700);
        }

        if (timelineLength > 0) {
            // Marks fall every 20 ticks (1 s) on timelines up to 100 ticks, every 40 up to 240,
            // and every 100 beyond that.
            int step = timelineLength <= 100 ? 20 : (timelineLength <= 240 ? 40 : 100);
            for (int t = 0; t <= timelineLength; t += step) {
                int x = tlX1 + (int) ((tlX2 - tlX1) * ((float) t / timelineLength));
                g.fill(x, timelineY + 3, x + 1, timelineY + 13, 0xFF777777);
                g.drawString(font, ticksToSeconds(t), x - 5, timelineY + 15, 0x777777, false);
            }
            // The playhead is clamped to the timeline end before it is placed.
            int headX = tlX1 + (int) ((tlX2 - tlX1) * (Math.min(playheadTick, timelineLength) / timelineLength));
            g.fill(headX, timelineY, headX + 1, timelineY + TIMELINE_HEIGHT - 1, 0xFFFFFFFF);
        }

        // ── Edit panel ──────────────────────────────────────────────────
        if (selectedKeyframe != null) {
            int topY = timelineY + TIMELINE_HEIGHT + 30;

            // "Time: [  ] s" label
            g.drawString(font, Component.translatable("ui.miveren.search_light_anim.time").getString(), px + 10, topY - 14, 0xCCCCCC, false);
            g.drawString(font, Component.translatable("ui.miveren.search_light_anim.s").getString(), px + SL_X + 52, topY - 14, 0x888888, false);

            drawSlider(g, KSL_YAW,       Component.translatable("ui.miveren.search_light_anim.pan").getString(),         0xFFAAAAFF, String.format(Locale.ROOT, "%.0f°", editYaw));
            drawSlider(g, KSL_PITCH,     Component.translatable("ui.miveren.search_light_anim.tilt").getString(),        0xFFAAAAFF, String.format(Locale.ROOT, "%.0f°", editPitch));
            drawSlider(g, KSL_RED,       "R",          0xFFFF6666, Integer.toString(editR));
            drawSlider(g, KSL_GREEN,     "G",          0xFF66FF66, Integer.toString(editG));
            drawSlider(g, KSL_BLUE,      "B",          0xFF6666FF, Integer.toString(editB));
            drawSlider(g, KSL_INTENSITY, Component.translatable("ui.miveren.search_light_anim.intensity").getString(),   0xFFFFFFFF, String.format(Locale.ROOT, "%d%%", (int)(editIntensity * 100)));
            drawSlider(g, KSL_ANGLE,     Component.translatable("ui.miveren.search_light_anim.beam_angle").getString(), 0xFFFFFFFF, String.format(Locale.ROOT, "%d°", (int) editAngle));
        } else {
            // During playback there is no selection, so the hint is hidden.
            if (!previewPlaying) {
                g.drawString(font, Component.translatable("ui.miveren.search_light_anim.select_or_add_a_keyframe").getString(), px + 10, timelineY + 42, 0x888888, false);
            }
        }

        // ── Loop return field labels ───────────────────────────────────
        if (looping) {
            int btnY = panelTop + panelHeight - 23;
            g.drawString(font, Component.translatable("ui.miveren.search_light_anim.return").getString(), px + 220, btnY - 9, 0xDDCC88, false);
            g.drawString(font, Component.translatable("ui.miveren.search_light_anim.s").getString(), px + 265, btnY + 5, 0x888888, false);
        }

        // ── Error message ─────────────────────────────────────────────────
        if (!errorMessage.isEmpty()) {
            g.drawWordWrap(font, Component.literal(errorMessage), px + 10, panelTop + panelHeight - 70, PANEL_WIDTH - 20, 0xFF5555);
        }

        // The widgets are drawn last, over the panel.
        super.render(g, mouseX, mouseY, partialTick);
    }

    private void drawSlider(GuiGraphics g, int id, String label, int color, String valueText) {
        int slX = SL_X + PANEL_LEFT;
        int sy  = getSliderY(id);
        // The thumb position comes from getSliderNorm, clamped to 0..1.
        float t = Math.max(0f, Math.min(1f, getSliderNorm(id)));

        g.drawString(font, label, PANEL_LEFT + 10, sy + 1, 0xCCCCCC, false);

        g.fill(slX, sy + 3, slX + SL_W, sy + SL_H - 3, 0xFF444444);
        int fillW = (int)(SL_W * t);
        g.fill(slX, sy + 3, slX + fillW, sy + SL_H - 3, color);

        // The 5-pixel thumb is drawn around the end of the fill.
        int thumbX = slX + fillW - 2;
        g.fill(thumbX, sy, thumbX + 5, sy + SL_H, 0xFFFFFFFF);

        g.drawString(font, valueText, slX + SL_W + 6, sy + 1, 0xCCCCCC, false);
    }

    private boolean containsTick(int tick, SearchLightKeyframe except) {
        // The identity check lets a caller exclude one keyframe, or pass null to check them all.
        return keyframes.stream().anyMatch(kf -> kf != except && kf.tick == tick);
    }

    private int getLastTick() {
        // Uses the maximum rather than the last element, so the result does not depend on order.
        return keyframes.isEmpty() ? 0 : keyframes.stream().mapToInt(kf -> kf.tick).max().orElse(0);
    }

    private int getTimelineLength() {
        // Looping adds the return blend: last tick 40 with a return of 20 gives 60.
        return getLastTick() + (looping && !keyframes.isEmpty() ? loopReturnTicks : 0);
    }

    private long currentGameTick() {
        var level = Minecraft.getInstance().level;
        // Without a loaded level, the time reads as 0.
        return level == null ? 0L : level.getGameTime();
    }

    private static List<SearchLightKeyframe> deepCopy(List<SearchLightKeyframe> source) {
        List<SearchLightKeyframe> result = new ArrayList<>(source.size());
        for (SearchLightKeyframe kf : source) result.add(kf.copy());
        return result;
    }

    private static String ticksToSeconds(int ticks) {
        // At 20 ticks per second with one decimal, 26 ticks shows as "1.3".
        return String.format(Locale.ROOT, "%.1f", ticks / 20.0f);
    }

    private static Integer parseSecondsToTicks(String raw, int minTicks, int maxTicks) {
        try {
            float seconds = Float.parseFloat(raw);
            if (!Float.isFinite(seconds)) return null;
            // Seconds are rounded to tenths and each tenth is 2 ticks, so results are even: "2.5"
            // gives 50. Out-of-range, non-numeric, infinite and NaN input give null.
            int ticks = Math.round(seconds * 10.0f) * 2;
            if (ticks < minTicks || ticks > maxTicks) return null;
            return ticks;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean isValidDecimalInput(String value) {
        // Takes up to three digits with an optional point and at most one decimal, so partial
        // input such as "1." passes while typing.
        return value.isEmpty() || value.matches("\\d{0,3}(?:\\.\\d?)?");
    }

    @Override
    public void onClose() {
        // Any close that reaches here clears the client preview first.
        blockEntity.clearClientPreview();
        super.onClose();
    }

    /**
     * Playback reads the level's game time, and the screen reports itself as not pausing.
     */
    @Override
    public boolean isPauseScreen() { return false; }
}
