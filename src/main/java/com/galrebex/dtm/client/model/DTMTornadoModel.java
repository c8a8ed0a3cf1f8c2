/*
 * Builds and draws a translucent, static tornado-shaped entity model out of many thin bars.
 * createBodyLayer defines a part tree of empty pivots: horizontal rings of bars, each turned to
 * its own yaw about the vertical axis, plus a column of near-upright bars grouped under a pillar.
 * The constructor receives the ModelPart baked from that definition and looks up seven named parts
 * by the same names. renderToBuffer draws the whole tree through the root, and setupAnim changes
 * nothing, so each part keeps the pose from the layer definition unless code holding the public
 * fields sets it.
 */
package com.galrebex.dtm.client.model;

import com.galrebex.dtm.entity.summonables.DTMTornadoEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;

/**
 * Every part created below is either a cube-less pivot or a single child named cube_0 holding one
 * box, so all placement comes from nested pivot offsets and rotations.
 */
public class DTMTornadoModel extends EntityModel<DTMTornadoEntity> {
	/**
	 * Top of the baked tree; rendering starts here and reaches every descendant.
	 */
	private final ModelPart root;
	/**
	 * Common parent of both ring and pillar, so a rotation or offset set on it moves the whole
	 * model at once.
	 */
	public final ModelPart blastRotator;
	/**
	 * Holds the outer set of 25 bars, at a radius of about 46 to 47 units from the vertical axis.
	 */
	public final ModelPart outerRing1;
	/**
	 * Holds the inner set of 35 bars, including the ones tilted up or down out of the horizontal
	 * plane.
	 */
	public final ModelPart outerRing2;
	/**
	 * Parent of 14 near-upright bars spread over heights 0 to -23, plus the nested ring3 that
	 * repeats them one level further along.
	 */
	public final ModelPart ring1;
	/**
	 * Parent of 12 wider near-upright bars plus the nested ring4 that repeats them one level
	 * further along.
	 */
	public final ModelPart ring2;
	/**
	 * Parent of outerRing1 and outerRing2. Its baked pose already has a yaw of -0.349 rad (-20°);
	 * assigning its yRot replaces that value rather than adding to it.
	 */
	public final ModelPart ring;
	/**
	 * Parent of ring1 and ring2. It has a zero pose, so it only groups them for joint transforms.
	 */
	public final ModelPart pillar;

	/**
	 * The given part must be baked from createBodyLayer or from a tree with the same names:
	 * ModelPart.getChild throws when a name is absent, so renaming a part on one side breaks
	 * construction.
	 */
	public DTMTornadoModel(ModelPart root) {
		// The render type function turns the entity's texture location into a translucent entity
		// render type, so alpha in the texture and in the passed color is blended, not cut out.
		super(RenderType::entityTranslucent);
		this.root = root;
        // Each lookup runs on the part that owns the child, so a parent has to be fetched before
        // its children; outerRing1 is reached as blastRotator → ring → outerRing1, not from the
        // root.
        this.blastRotator = root.getChild("blastRotator");
        // ring hangs under blastRotator, not under the root, and so is fetched from the field set
        // on the line above.
        this.ring = this.blastRotator.getChild("ring");
        this.outerRing1 = this.ring.getChild("outerRing1");
        this.outerRing2 = this.ring.getChild("outerRing2");
        this.pillar = this.blastRotator.getChild("pillar");
        // ring1 and ring2 sit under pillar, so pillar must be assigned first.
        this.ring1 = this.pillar.getChild("ring1");
        this.ring2 = this.pillar.getChild("ring2");
	}

	/**
	 * Draws by handing everything to the root part, which renders itself and its children
	 * depth-first with each part's pose applied. Light, overlay and packed color reach every bar
	 * unchanged. A part whose visible flag is false is skipped together with its subtree.
	 */
	@Override
	public void renderToBuffer(PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
		root.render(poseStack, buffer, packedLight, packedOverlay, color);
	}

	/**
	 * The body is empty. No part pose depends on the entity, age or yaw here, and the values fixed
	 * in createBodyLayer stay in force.
	 */
	@Override
	public void setupAnim(DTMTornadoEntity entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	/**
	 * Returns the mesh that the constructor's ModelPart is baked from. All offsets are in model
	 * units and all rotations are in radians. addOrReplaceChild replaces a same-named child of the
	 * same parent, so the repeated name cube_0 is only safe because each use has a different
	 * parent pivot.
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshDefinition = new MeshDefinition();
		// The mesh root becomes the root ModelPart handed to the constructor.
		PartDefinition partDefinition = meshDefinition.getRoot();

		partDefinition.addOrReplaceChild("everything", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));


		// No cubes and a zero pose. It exists so that one transform can move the rings and the
		// pillar together.
		PartDefinition blastRotator = partDefinition.addOrReplaceChild("blastRotator", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// The -20° yaw turns both outer rings together against the pillar, because both hang
		// beneath it.
		PartDefinition ring = blastRotator.addOrReplaceChild("ring", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.34906584F, 0.0F));

		// Zero pose. Its 25 children differ only in yaw, so each bar lands at a different angle
		// around the same circle.
		PartDefinition outerRing1 = ring.addOrReplaceChild("outerRing1", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// Each ringPart pivot sits on the axis and carries only a yaw. Its cube_0 box lies along x
		// at a fixed distance out on -z, so the yaw swings the bar around the circle with its long
		// side tangent to it. Here the yaw is -0.829 rad, or -47.5°.
		PartDefinition ringPart = outerRing1.addOrReplaceChild("ringPart", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.8290314F, 0.0F));

		// The box runs from x -4 to 4 at z -47 to -46, so its corners lie sqrt(47² + 4²) ≈ 47.2
		// units from the axis. For an 8×1×1 box the unwrapped texture is 2×(8+1) = 18 wide and 1+1
		// = 2 tall, which covers u 17 to 35 on the 64-wide texture.
		ringPart.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// Bars in this ring switch between texture origin (17, 7) and (39, 7) with the same box
		// size. From u 39 the 18-wide strip reaches u 57 and stays inside the 64-wide texture.
		PartDefinition ringPart2 = outerRing1.addOrReplaceChild("ringPart2", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -1.2217305F, 0.0F));

		ringPart2.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// Yaw zero leaves this bar directly on -z of outerRing1, which after the parent ring's
		// -20° still points 20° off the model's -z.
		PartDefinition ringPart3 = outerRing1.addOrReplaceChild("ringPart3", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		ringPart3.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// Positive yaw values put bars on the opposite side of the circle from the negative ones.
		// The outer set's small bars run from about -172.5° to 167.5°, at uneven spacings.
		PartDefinition ringPart4 = outerRing1.addOrReplaceChild("ringPart4", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.43633232F, 0.0F));

		ringPart4.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart5 = outerRing1.addOrReplaceChild("ringPart5", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.3926991F, 0.0F));

		ringPart5.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart6 = outerRing1.addOrReplaceChild("ringPart6", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -1.6580628F, 0.0F));

		ringPart6.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart7 = outerRing1.addOrReplaceChild("ringPart7", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -2.0943952F, 0.0F));

		ringPart7.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// Children are declared in source order, not numeric order (9 before 8). Only the names
		// and poses matter, and no lookup uses these names.
		PartDefinition ringPart9 = outerRing1.addOrReplaceChild("ringPart9", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -3.010693F, 0.0F));

		ringPart9.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart8 = outerRing1.addOrReplaceChild("ringPart8", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -2.5307274F, 0.0F));

		ringPart8.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// The yaw 2.618 rad (150°) here is also used by ringPart37, so two bars of different sizes
		// share one angle.
		PartDefinition ringPart10 = outerRing1.addOrReplaceChild("ringPart10", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 2.6179938F, 0.0F));

		ringPart10.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart11 = outerRing1.addOrReplaceChild("ringPart11", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 2.1380284F, 0.0F));

		ringPart11.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart12 = outerRing1.addOrReplaceChild("ringPart12", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 1.6144296F, 0.0F));

		ringPart12.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart13 = outerRing1.addOrReplaceChild("ringPart13", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 1.2217305F, 0.0F));

		ringPart13.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart14 = outerRing1.addOrReplaceChild("ringPart14", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.7853982F, 0.0F));

		ringPart14.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart15 = outerRing1.addOrReplaceChild("ringPart15", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 2.9234264F, 0.0F));

		ringPart15.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -47.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// From here on outerRing1 holds wider, deeper bars mixed in at their own yaws, such as
		// -0.698 rad (-40°) here.
		PartDefinition ringPart28 = outerRing1.addOrReplaceChild("ringPart28", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.6981317F, 0.0F));

		// The box is 12 wide (x -8 to 4), 1 tall and 3 deep (z -45 to -42), so it sits just inside
		// the thin bars and is off-center by 2 units toward -x. Its texture is 2×(12+3) = 30 by
		// 3+1 = 4, covering u 5 to 35.
		ringPart28.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(5, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart29 = outerRing1.addOrReplaceChild("ringPart29", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -1.1780972F, 0.0F));

		// The other wide-bar origin, u 29, gives a 30-wide strip ending at u 59, still inside 64.
		ringPart29.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(29, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart30 = outerRing1.addOrReplaceChild("ringPart30", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -1.7453293F, 0.0F));

		ringPart30.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(5, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart31 = outerRing1.addOrReplaceChild("ringPart31", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -2.3125613F, 0.0F));

		ringPart31.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(29, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart32 = outerRing1.addOrReplaceChild("ringPart32", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -3.0543263F, 0.0F));

		ringPart32.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(5, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart33 = outerRing1.addOrReplaceChild("ringPart33", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, -0.04363323F, 0.0F));

		ringPart33.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(5, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart34 = outerRing1.addOrReplaceChild("ringPart34", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.6981317F, 0.0F));

		ringPart34.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(29, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart35 = outerRing1.addOrReplaceChild("ringPart35", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 1.4398966F, 0.0F));

		ringPart35.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(5, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart36 = outerRing1.addOrReplaceChild("ringPart36", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 2.0071287F, 0.0F));

		ringPart36.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(29, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		PartDefinition ringPart37 = outerRing1.addOrReplaceChild("ringPart37", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 2.6179938F, 0.0F));

		ringPart37.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(5, 23).addBox(-8.0F, -1.0F, -45.0F, 12.0F, 1.0F, 3.0F), PartPose.ZERO);

		// The offset of 0.5 on y shifts every bar of the inner ring by half a unit along y against
		// outerRing1. Since the two rings share the parent ring, they turn together.
		PartDefinition outerRing2 = ring.addOrReplaceChild("outerRing2", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.5F, 0.0F, 0.0F, 0.0F, 0.0F));

		// The -0.0 offsets are equal to zero, so these pivots stay on the axis like those of
		// outerRing1.
		PartDefinition ringPart16 = outerRing2.addOrReplaceChild("ringPart16", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.0035644F, 0.0F));

		// The box is the same 8×1×1 bar as in the outer ring but at z -41 to -40, about 6 units
		// closer to the axis.
		ringPart16.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart17 = outerRing2.addOrReplaceChild("ringPart17", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.4835298F, 0.0F));

		ringPart17.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart18 = outerRing2.addOrReplaceChild("ringPart18", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.9198622F, 0.0F));

		ringPart18.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart19 = outerRing2.addOrReplaceChild("ringPart19", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -2.443461F, 0.0F));

		ringPart19.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart20 = outerRing2.addOrReplaceChild("ringPart20", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -2.9670596F, 0.0F));

		ringPart20.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart21 = outerRing2.addOrReplaceChild("ringPart21", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 2.7488935F, 0.0F));

		ringPart21.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart22 = outerRing2.addOrReplaceChild("ringPart22", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 2.2252948F, 0.0F));

		ringPart22.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart23 = outerRing2.addOrReplaceChild("ringPart23", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 1.6580628F, 0.0F));

		ringPart23.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart24 = outerRing2.addOrReplaceChild("ringPart24", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.9599311F, 0.0F));

		ringPart24.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart25 = outerRing2.addOrReplaceChild("ringPart25", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.47996554F, 0.0F));

		ringPart25.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart26 = outerRing2.addOrReplaceChild("ringPart26", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		ringPart26.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		PartDefinition ringPart27 = outerRing2.addOrReplaceChild("ringPart27", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -0.47996554F, 0.0F));

		ringPart27.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-4.0F, -1.0F, -41.0F, 8.0F, 1.0F, 1.0F), PartPose.ZERO);

		// ringPart38 to ringPart50 add a second kind of bar. Each pivot still carries only a yaw,
		// while its cube gets its own pitch.
		PartDefinition ringPart38 = outerRing2.addOrReplaceChild("ringPart38", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -2.443461F, 0.0F));

		// The 10×1×3 box at z -45 to -42 is pitched 0.1745 rad (10°) about x through the axis
		// point, so its far end shifts along y by about 45 × sin 10° ≈ 7.8 units. The yaw above
		// then carries that tilted bar around the circle. Its texture is 26 wide and 4 tall from
		// (0, 1).
		ringPart38.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart39 = outerRing2.addOrReplaceChild("ringPart39", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -2.83616F, 0.0F));

		ringPart39.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart40 = outerRing2.addOrReplaceChild("ringPart40", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 2.9234264F, 0.0F));

		ringPart40.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart41 = outerRing2.addOrReplaceChild("ringPart41", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.9198622F, 0.0F));

		ringPart41.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart42 = outerRing2.addOrReplaceChild("ringPart42", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.4835298F, 0.0F));

		ringPart42.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart43 = outerRing2.addOrReplaceChild("ringPart43", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 2.3561945F, 0.0F));

		ringPart43.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart44 = outerRing2.addOrReplaceChild("ringPart44", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 1.6144296F, 0.0F));

		ringPart44.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart45 = outerRing2.addOrReplaceChild("ringPart45", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 1.134464F, 0.0F));

		ringPart45.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart46 = outerRing2.addOrReplaceChild("ringPart46", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.6981317F, 0.0F));

		ringPart46.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart47 = outerRing2.addOrReplaceChild("ringPart47", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F));

		ringPart47.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart48 = outerRing2.addOrReplaceChild("ringPart48", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -0.9599311F, 0.0F));

		ringPart48.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart49 = outerRing2.addOrReplaceChild("ringPart49", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -0.567232F, 0.0F));

		ringPart49.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		PartDefinition ringPart50 = outerRing2.addOrReplaceChild("ringPart50", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -0.17453292F, 0.0F));

		ringPart50.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -1.0F, -45.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.17453292F, 0.0F, 0.0F));

		// ringPart51 to ringPart60 push further out and tilt further than the 10° group.
		PartDefinition ringPart51 = outerRing2.addOrReplaceChild("ringPart51", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 1.3526301F, 0.0F));

		// The box spans y 0 to 1 instead of -1 to 0 and z -53 to -50, and it is pitched 0.349 rad
		// (20°). At radius 53 that moves the outer end along y by about 53 × sin 20° ≈ 18 units.
		ringPart51.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart52 = outerRing2.addOrReplaceChild("ringPart52", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.65449846F, 0.0F));

		ringPart52.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart53 = outerRing2.addOrReplaceChild("ringPart53", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		ringPart53.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart54 = outerRing2.addOrReplaceChild("ringPart54", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -0.5235988F, 0.0F));

		ringPart54.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart55 = outerRing2.addOrReplaceChild("ringPart55", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 2.0943952F, 0.0F));

		ringPart55.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart56 = outerRing2.addOrReplaceChild("ringPart56", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, 2.7052603F, 0.0F));

		ringPart56.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart57 = outerRing2.addOrReplaceChild("ringPart57", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.0908308F, 0.0F));

		ringPart57.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart58 = outerRing2.addOrReplaceChild("ringPart58", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -2.7925267F, 0.0F));

		ringPart58.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart59 = outerRing2.addOrReplaceChild("ringPart59", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -2.1380284F, 0.0F));

		ringPart59.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		PartDefinition ringPart60 = outerRing2.addOrReplaceChild("ringPart60", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -0.0F, 0.0F, 0.0F, -1.6144296F, 0.0F));

		ringPart60.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-6.0F, -0.0F, -53.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.34906584F, 0.0F, 0.0F));

		// Zero pose and no cubes. It only groups the two upright bar sets under blastRotator,
		// beside the ring.
		PartDefinition pillar = blastRotator.addOrReplaceChild("pillar", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// Zero pose. Its children carry both a y offset and a yaw, so they are spread around the
		// axis and along its height.
		PartDefinition ring1 = pillar.addOrReplaceChild("ring1", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// Pose zero places this piece at the base height, facing the unrotated direction.
		PartDefinition ringPart61 = ring1.addOrReplaceChild("ringPart61", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// The 8×1×1 box lies along x at y -16. The roll of 1.527 rad (87.5°) about z turns it
		// almost upright about the pivot, and since a rotation about z keeps each point's distance
		// from that axis, the bar stands about 15 to 16 units out from the center line. The 2.5°
		// short of a full quarter turn leaves each bar slightly leaning.
		ringPart61.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// Offset -4 on y moves this piece 4 units along y from the base, and the yaw of -1.004 rad
		// turns it to a new side. The offset is applied before the yaw, so the height does not
		// depend on the angle.
		PartDefinition ringPart62 = ring1.addOrReplaceChild("ringPart62", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, -1.0035644F, 0.0F));

		ringPart62.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart63 = ring1.addOrReplaceChild("ringPart63", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, 0.0F, -1.8762289F, 0.0F));

		ringPart63.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart64 = ring1.addOrReplaceChild("ringPart64", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, -2.7488935F, 0.0F));

		ringPart64.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart65 = ring1.addOrReplaceChild("ringPart65", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 2.3125613F, 0.0F));

		ringPart65.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart66 = ring1.addOrReplaceChild("ringPart66", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, 0.0F, 1.2217305F, 0.0F));

		ringPart66.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// The offsets in this set range from 0 to -23 in no steady order, so the pieces are
		// scattered along the column instead of forming even rows.
		PartDefinition ringPart67 = ring1.addOrReplaceChild("ringPart67", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -14.0F, 0.0F, 0.0F, 3.010693F, 0.0F));

		ringPart67.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart68 = ring1.addOrReplaceChild("ringPart68", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -11.0F, 0.0F, 0.0F, -2.268928F, 0.0F));

		ringPart68.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// The -18 offset and -60° yaw place this bar high on the first level. It uses the (39, 7)
		// texture strip like ringPart63, ringPart66 and ringPart67.
		PartDefinition ringPart69 = ring1.addOrReplaceChild("ringPart69", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -18.0F, 0.0F, 0.0F, -1.0471976F, 0.0F));

		ringPart69.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart70 = ring1.addOrReplaceChild("ringPart70", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -14.0F, 0.0F, 0.0F, -0.21816616F, 0.0F));

		ringPart70.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart71 = ring1.addOrReplaceChild("ringPart71", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -17.0F, 0.0F, 0.0F, 0.65449846F, 0.0F));

		ringPart71.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart72 = ring1.addOrReplaceChild("ringPart72", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -16.0F, 0.0F, 0.0F, 1.6580628F, 0.0F));

		ringPart72.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart73 = ring1.addOrReplaceChild("ringPart73", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -20.0F, 0.0F, 0.0F, -2.7052603F, 0.0F));

		ringPart73.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart74 = ring1.addOrReplaceChild("ringPart74", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -23.0F, 0.0F, 0.0F, -1.8325957F, 0.0F));

		ringPart74.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// ring3 is a child of ring1, offset by -27 on y and turned by 0.611 rad (35°). Its 14
		// children reuse ring1's piece poses, so the first level is repeated 27 units further
		// along y, with every piece turned 35° more.
		PartDefinition ring3 = ring1.addOrReplaceChild("ring3", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -27.0F, 0.0F, 0.0F, 0.61086524F, 0.0F));

		// With ring3's offset added, this copy of the base piece sits at y -27. The highest copy,
		// ringPart100 at -23, ends up at -50.
		PartDefinition ringPart87 = ring3.addOrReplaceChild("ringPart87", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// The box and roll are the same as in ring1, so the copied pieces keep their shape and
		// distance from the axis.
		ringPart87.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart88 = ring3.addOrReplaceChild("ringPart88", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, -1.0035644F, 0.0F));

		ringPart88.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart89 = ring3.addOrReplaceChild("ringPart89", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, 0.0F, -1.8762289F, 0.0F));

		ringPart89.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart90 = ring3.addOrReplaceChild("ringPart90", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, -2.7488935F, 0.0F));

		ringPart90.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart91 = ring3.addOrReplaceChild("ringPart91", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -2.0F, 0.0F, 0.0F, 2.3125613F, 0.0F));

		ringPart91.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart92 = ring3.addOrReplaceChild("ringPart92", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -6.0F, 0.0F, 0.0F, 1.2217305F, 0.0F));

		ringPart92.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// As in ring1, the copied offsets are scattered, here -14 plus ring3's -27, giving -41.
		PartDefinition ringPart93 = ring3.addOrReplaceChild("ringPart93", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -14.0F, 0.0F, 0.0F, 3.010693F, 0.0F));

		ringPart93.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart94 = ring3.addOrReplaceChild("ringPart94", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -11.0F, 0.0F, 0.0F, -2.268928F, 0.0F));

		ringPart94.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart95 = ring3.addOrReplaceChild("ringPart95", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -18.0F, 0.0F, 0.0F, -1.0471976F, 0.0F));

		ringPart95.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(39, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart96 = ring3.addOrReplaceChild("ringPart96", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -14.0F, 0.0F, 0.0F, -0.21816616F, 0.0F));

		ringPart96.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart97 = ring3.addOrReplaceChild("ringPart97", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -17.0F, 0.0F, 0.0F, 0.65449846F, 0.0F));

		ringPart97.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart98 = ring3.addOrReplaceChild("ringPart98", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -16.0F, 0.0F, 0.0F, 1.6580628F, 0.0F));

		ringPart98.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart99 = ring3.addOrReplaceChild("ringPart99", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -20.0F, 0.0F, 0.0F, -2.7052603F, 0.0F));

		ringPart99.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart100 = ring3.addOrReplaceChild("ringPart100", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -23.0F, 0.0F, 0.0F, -1.8325957F, 0.0F));

		ringPart100.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(17, 7).addBox(-8.0F, -16.0F, -1.0F, 8.0F, 1.0F, 1.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// The second upright set, parallel to ring1 under pillar, with a zero pose of its own.
		PartDefinition ring2 = pillar.addOrReplaceChild("ring2", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		// Offset +1 places this piece one unit past the base on the opposite side of y from the
		// others in this set, which all use zero or negative offsets.
		PartDefinition ringPart75 = ring2.addOrReplaceChild("ringPart75", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, 0.0F, -1.3962634F, 0.0F));

		// The box is 10 long, 1 tall and 3 deep (x -10 to 0, z -1 to 2), rolled the same 87.5° as
		// the thin bars, so it stands about 16 units out but is longer and deeper than ring1's
		// pieces. Its texture is the 26×4 strip at (0, 1).
		ringPart75.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart76 = ring2.addOrReplaceChild("ringPart76", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, -0.61086524F, 0.0F));

		ringPart76.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart77 = ring2.addOrReplaceChild("ringPart77", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -9.0F, 0.0F, 0.0F, 0.567232F, 0.0F));

		ringPart77.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart78 = ring2.addOrReplaceChild("ringPart78", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, 0.0F, 1.6144296F, 0.0F));

		ringPart78.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart79 = ring2.addOrReplaceChild("ringPart79", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -9.0F, 0.0F, 0.0F, -2.5307274F, 0.0F));

		ringPart79.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart80 = ring2.addOrReplaceChild("ringPart80", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, 2.83616F, 0.0F));

		ringPart80.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// Offsets in this set run from +1 to -21, so ring2 covers a slightly shorter stretch than
		// ring1's 0 to -23.
		PartDefinition ringPart81 = ring2.addOrReplaceChild("ringPart81", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -16.0F, 0.0F, 0.0F, 2.3125613F, 0.0F));

		ringPart81.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart82 = ring2.addOrReplaceChild("ringPart82", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -21.0F, 0.0F, 0.0F, 0.9599311F, 0.0F));

		ringPart82.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// Yaw zero leaves this bar facing the same way as pillar, with its height set only by the
		// -19 offset.
		PartDefinition ringPart83 = ring2.addOrReplaceChild("ringPart83", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -19.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		ringPart83.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart84 = ring2.addOrReplaceChild("ringPart84", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -19.0F, 0.0F, 0.0F, -0.7853982F, 0.0F));

		ringPart84.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart85 = ring2.addOrReplaceChild("ringPart85", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -17.0F, 0.0F, 0.0F, -1.701696F, 0.0F));

		ringPart85.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart86 = ring2.addOrReplaceChild("ringPart86", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -19.0F, 0.0F, 0.0F, -2.9670596F, 0.0F));

		ringPart86.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// ring4 repeats ring2's 12 piece poses 27 units further along y, turned by 0.873 rad
		// (50°). That is 15° more than ring3, so the two repeated levels do not line up with each
		// other.
		PartDefinition ring4 = ring2.addOrReplaceChild("ring4", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -27.0F, 0.0F, 0.0F, 0.87266463F, 0.0F));

		// ring4's -27 and this pivot's +1 add to -26 for this copy of ring2's first piece.
		PartDefinition ringPart101 = ring4.addOrReplaceChild("ringPart101", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, 1.0F, 0.0F, 0.0F, -1.3962634F, 0.0F));

		ringPart101.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart102 = ring4.addOrReplaceChild("ringPart102", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, -0.61086524F, 0.0F));

		ringPart102.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart103 = ring4.addOrReplaceChild("ringPart103", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -9.0F, 0.0F, 0.0F, 0.567232F, 0.0F));

		ringPart103.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart104 = ring4.addOrReplaceChild("ringPart104", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -3.0F, 0.0F, 0.0F, 1.6144296F, 0.0F));

		ringPart104.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart105 = ring4.addOrReplaceChild("ringPart105", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -9.0F, 0.0F, 0.0F, -2.5307274F, 0.0F));

		ringPart105.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart106 = ring4.addOrReplaceChild("ringPart106", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -4.0F, 0.0F, 0.0F, 2.83616F, 0.0F));

		ringPart106.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// At -16 here plus -27 from ring4, this copy sits at y -43.
		PartDefinition ringPart107 = ring4.addOrReplaceChild("ringPart107", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -16.0F, 0.0F, 0.0F, 2.3125613F, 0.0F));

		ringPart107.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart108 = ring4.addOrReplaceChild("ringPart108", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -21.0F, 0.0F, 0.0F, 0.9599311F, 0.0F));

		ringPart108.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart109 = ring4.addOrReplaceChild("ringPart109", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -19.0F, 0.0F, 0.0F, 0.0F, 0.0F));

		ringPart109.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// Same -19 offset as ringPart109 and ringPart112 but with a different yaw, so three wide
		// bars share one height at different angles.
		PartDefinition ringPart110 = ring4.addOrReplaceChild("ringPart110", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -19.0F, 0.0F, 0.0F, -0.7853982F, 0.0F));

		ringPart110.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		PartDefinition ringPart111 = ring4.addOrReplaceChild("ringPart111", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -17.0F, 0.0F, 0.0F, -1.701696F, 0.0F));

		ringPart111.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));

		// The last piece lands at -19 + -27 = -46 along y and is turned by -2.967 rad plus ring4's
		// 0.873 rad, about -2.094 rad in total.
		PartDefinition ringPart112 = ring4.addOrReplaceChild("ringPart112", CubeListBuilder.create(), PartPose.offsetAndRotation(0.0F, -19.0F, 0.0F, 0.0F, -2.9670596F, 0.0F));

		ringPart112.addOrReplaceChild("cube_0", CubeListBuilder.create().texOffs(0, 1).addBox(-10.0F, -16.0F, -1.0F, 10.0F, 1.0F, 3.0F), PartPose.offsetAndRotation(0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 1.5271631F));
		// A 64×64 texture size is what the UV origins above are measured against. The largest
		// strip, the wide bar from u 29, ends at u 59 and the tallest reaches v 27, so all regions
		// fit, and shrinking this size would push some out of range.
		return LayerDefinition.create(meshDefinition, 64, 64);
	}
}
